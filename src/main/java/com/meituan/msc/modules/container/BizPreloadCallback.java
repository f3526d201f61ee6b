/*
 * Receives the outcome of a business preload started for a widget: success closes the
 * "bizPreloadWhenWidgetSetUri" trace span and logs, while failure and cancellation only log, each
 * tagged with the app id and target path kept from construction.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

public final class BizPreloadCallback implements LoadCallback<PreloadResultData> {
    public final String appId;
    public final String targetPath;

    public BizPreloadCallback(String appId, String targetPath) {
        this.appId = appId;
        this.targetPath = targetPath;
    }

    @Override
    public void onSuccess(PreloadResultData result) {
        // This class ends the span only here; onFail and onCancel leave it untouched.
        PerfTracer.endSpan("bizPreloadWhenWidgetSetUri");
        MSCLogger.logInfo("MSCWidgetFragment", "BizPreload success, appId:", appId, ", targetPath:", targetPath);
    }

    @Override
    public void onFail(String err, Exception e) {
        MSCLogger.logError("MSCWidgetFragment", e, "BizPreload fail, appId:", appId, ", targetPath:", targetPath);
    }

    @Override
    public void onCancel() {
        MSCLogger.logInfo("MSCWidgetFragment", "BizPreload cancel, appId:", appId, ", targetPath:", targetPath);
    }
}
