/*
 * Routes JS callback results from native modules back into the renderer's WebView. getExecutor
 * hands work to the engine's bridge executor. invokeCallback converts the result to a JSON array
 * and passes it, with the callback id, to the renderer's script evaluator.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.manager.BridgeDataConverter;
import com.meituan.msc.modules.manager.CallbackExecutor;
import com.meituan.msc.modules.manager.JSCallbackInvoker;

// package com.meituan.msc.modules.page.render.webview

public final class CallbackBridge extends JSCallbackInvoker {

    public final MSCWebViewRenderer renderer;

    public CallbackBridge(final MSCWebViewRenderer renderer) {
        super();
        this.renderer = renderer;
    }

    @Override
    public final CallbackExecutor getExecutor() {
        // A new executor is built on each call, and it looks up renderer.engine only when execute
        // runs.
        return new CallbackExecutor() {

            @Override
            public void execute(final Runnable runnable) {
                CallbackBridge.this.renderer.engine.getBridgeExecutor().submit(runnable);
            }
        };
    }

    @Override
    public final void invokeCallback(final int callback, final Object o) {
        renderer.scriptEvaluator.invokeCallback(callback, BridgeDataConverter.getInstance()
                .toJSONArray(o));
    }
}
