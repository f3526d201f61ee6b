/*
 * Entry point for calls from page JavaScript. invoke is exposed through JavascriptInterface and
 * logs two lifecycle methods. It rejects calls while the renderer is recycling; otherwise it
 * dispatches the module and method, with lazily parsed params, to the renderer's module manager
 * and passes the callback bridge for async results. Every path returns a string.
 */
package com.meituan.msc.modules.page.render.webview;

import android.webkit.JavascriptInterface;

import com.meituan.msc.jse.bridge.LazyParseJSONArray;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.manager.BridgeDataConverter;
import com.meituan.msc.modules.reporter.MSCLogger;

// package com.meituan.msc.modules.page.render.webview

public final class WebViewJsInterface implements JsMessageHandler {

    public final MSCWebViewRenderer renderer;

    public final com.meituan.msc.modules.manager.JSCallbackInvoker callbackBridge;

    public WebViewJsInterface(final MSCWebViewRenderer renderer, final com.meituan.msc.modules.manager.JSCallbackInvoker callbackBridge) {
        super();
        this.renderer = renderer;
        this.callbackBridge = callbackBridge;
    }

    @JavascriptInterface
    @Override
    public String invoke(final String module, final String method, final String params) {
        // These branches only log; the same calls still go through the recycling check and the
        // module dispatch below.
        if ("onFirstScript".equals(method)) {
            if (!MSCHornRollbackConfig.isLoganOpt3Enabled()) {
                MSCLogger.info(
                        renderer.tag, new Object[] { "onFirstScript" });
            }
        } else if ("onPageRecycleFinished".equalsIgnoreCase(method)) {
            MSCLogger.info(
                    renderer.tag, new Object[] { "onPageRecycleFinished" });
        }
        // while recycling only the WebView's onFirstScript call is let through
        if (renderer.isRecycling() && (!"WebView".equals(module) || !"onFirstScript".equals(method))) {
            return BridgeDataConverter.wrapResult(String.format(
                    "ignore invoke %s method %s for recycling",
                    new Object[] {
                            module,
                            method
                    })).toString();
        }
        final Object result;
        try {
            result = this.renderer.moduleManager.invokeModule(
                    module, method, new LazyParseJSONArray(params), this.callbackBridge);
        } catch (Exception ex) {
            this.renderer.engine.getExceptionHandler().handleException(ex);
            return BridgeDataConverter.wrapResult(ex.getMessage()).toString();
        }
        // A null result returns the literal "[]" without wrapping.
        return result == null ? "[]" : BridgeDataConverter.wrapResult(result).toString();
    }
}
