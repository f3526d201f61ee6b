/*
 * Callback for step 4 of the WebView base-package preload started by WebViewPreloadBaseTask. On
 * error it logs and reports code 105002 through the engine's reporter with the engine's report
 * context. On success it logs, updates the first-preload state and reports the part-3 timing; the
 * received value is not used.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.modules.page.render.webview.WebViewFirstPreloadStateManager;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class PreloadStepFourCallback implements
        com.meituan.msc.modules.engine.PreloadResultCallback {
    public final WebViewPreloadBaseTask task;

    public PreloadStepFourCallback(WebViewPreloadBaseTask task) {
        this.task = task;
    }

    @Override
    public final void onError(Exception e) {
        MSCLogger.i("webviewInjectBase", "preloadBasePackage step4 exit");
        task.engine.getReporter().reportError(task.engine.getReportContext(), 105002, e);
    }

    @Override
    public final void onReceiveValue(Object value) {
        MSCLogger.i("webviewInjectBase", "preloadBasePackage step4 success");
        WebViewFirstPreloadStateManager.getInstance()
                .updateStateAfterPreload();
        com.meituan.msc.modules.page.render.webview.WebViewReporter.getInstance()
                .reportPart3Time();
    }
}
