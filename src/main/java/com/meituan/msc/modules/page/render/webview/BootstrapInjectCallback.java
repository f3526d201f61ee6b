/*
 * Result callback for injecting the page bootstrap. Both outcomes record an
 * "inject_page_bootstrap_end" perf point, flagged with whether the engine forces reporting. Both
 * then log the outcome under the renderer's tag and pass the result to an optional wrapped
 * callback. The matching start point is recorded by BootstrapStartListener.
 */
package com.meituan.msc.modules.page.render.webview;

import android.webkit.ValueCallback;

import com.meituan.msc.modules.container.ContainerPerfTracker;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.PreloadResultCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfSpan;

public final class BootstrapInjectCallback implements PreloadResultCallback {

    public final MSCWebViewRenderer renderer;
    public final PreloadResultCallback callback;

    @Override
    public final void onError(Exception e) {
        PerfSpan span = ContainerPerfTracker.getRenderPerf(renderer).point("inject_page_bootstrap_end");
        MSCEngine engine = renderer.engine;
        // The engine may be null here. The flag is then false, and the error is still logged and
        // forwarded.
        span.withArg("forceReport", engine != null && engine.shouldForceReport());
        span.markForReport();
        MSCLogger.error(renderer.tag, e, "Load_Basic_Packages_By_Inject_Failed");
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public final void onReceiveValue(Object s) {
        String value = (String) s;

        PerfSpan span = ContainerPerfTracker.getRenderPerf(renderer).point("inject_page_bootstrap_end");
        MSCEngine engine = renderer.engine;
        span.withArg("forceReport", engine != null && engine.shouldForceReport());
        span.markForReport();
        MSCLogger.info(renderer.tag, "Load_Basic_Packages_By_Inject_Success");
        // The string result is forwarded by casting the wrapped callback to ValueCallback<String>,
        // so any non-null callback given here must also implement that interface.
        if (callback != null) {
            ((ValueCallback<String>) callback).onReceiveValue(value);
        }
    }

    public BootstrapInjectCallback(MSCWebViewRenderer mscWebViewRenderer, PreloadResultCallback injectCallback) {
        this.renderer = mscWebViewRenderer;
        this.callback = injectCallback;
    }
}
