/*
 * Adapts the JS bridge base to a WebView renderer. Bridge calls become WebViewBridgeScript objects
 * evaluated through the renderer, and plain strings go through executeScript. invokeCallback
 * builds the script that CallbackBridge uses to hand results back to page code.
 */
package com.meituan.msc.modules.page.render.webview;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.modules.metrics.MetricsCollector;
import com.meituan.msc.util.perf.LegacyPerfTrace;

import org.json.JSONArray;

// package com.meituan.msc.modules.page.render.webview

public final class RendererScriptEvaluator extends JsBridgeBase {

    public final MSCWebViewRenderer renderer;

    public RendererScriptEvaluator(
            final MSCWebViewRenderer renderer, final LegacyPerfTrace perfTrace, final MetricsCollector metricsCollector) {
        super(perfTrace, metricsCollector);
        this.renderer = renderer;
    }

    @Override
    public final void evaluateWithContext(
            final ICallFunctionContext iCallFunctionContext,
            final String moduleName,
            final String methodName,
            final String params,
            @Nullable final ValueCallback valueCallback,
            final ClearAllRunnable clearAllRunnable) {
        final WebViewBridgeScript webViewBridgeScript = new WebViewBridgeScript(iCallFunctionContext, moduleName, methodName, params);
        // The trace instant is recorded on the call context before the script is queued on the
        // renderer, so it marks the hand-off rather than the evaluation itself.
        iCallFunctionContext.getTrace()
                .instant("evaluateJavascript");
        this.renderer.evaluateScript(webViewBridgeScript, valueCallback, clearAllRunnable);
    }

    @Override
    public final void evaluate(
            final String script,
            @Nullable final ValueCallback<String> valueCallback) {
        this.renderer.executeScript(WebViewScript.create(script), valueCallback);
    }

    /**
     * For callback 3 and result [1], the script is javascript:WebViewBridge.callback('3', [1]):
     * the id is quoted as a string, while the array's JSON text is inserted as-is. No value
     * callback is passed, so any return value is discarded.
     */
    public final void invokeCallback(final int i, final JSONArray jsonArray) {
        this.evaluate(String.format(
                "javascript:WebViewBridge.callback('%s', %s)",
                new Object[] {
                        i,
                        jsonArray
                }), null);
    }
}
