/*
 * Handles the result of injecting base info into a preloaded WebView for an engine: errors go to
 * the engine's error handler with code 105002 and whether the engine has launched, while success
 * records a zero-length trace span and advances the shared first-preload state.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.PreloadResultCallback;
import com.meituan.msc.modules.page.render.webview.WebViewFirstPreloadStateManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

/**
 * webview 预加载的回调
 */
public final class WebViewPreloadCallback implements PreloadResultCallback {
    public final MSCEngine host;

    public WebViewPreloadCallback(MSCEngine host) {
        this.host = host;
    }

    @Override
    public void onError(Exception e) {
        MSCLogger.logInfo("injectBaseInfoToWebView", "preloadBasePackage step4 exit");
        host.getErrorHandler().reportError(host.isLaunched(), 105002, e);
    }

    @Override
    public void onReceiveValue(Object s) {
        PerfTracer.getSpanStarter().startSpan("preInjectWebViewResource").end();
        MSCLogger.logInfo("injectBaseInfoToWebView", "preloadBasePackage step4 success");
        WebViewFirstPreloadStateManager.getInstance().updateStateAfterPreload();
    }
}
