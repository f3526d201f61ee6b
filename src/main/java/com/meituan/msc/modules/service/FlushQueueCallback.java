/*
 * Takes the string the web view reports for an invokeCallbackAndReturnFlushedQueue script and
 * posts a type 0 MultiTypeTask to the JS thread, which passes it to nativeFlushQueueImmediate. The
 * constructor leaves callback null, so nothing else receives the value.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

public final class FlushQueueCallback implements ValueCallback<String> {
    public final WebViewCatalystInstance instance;
    public final ValueCallback<String> callback;

    public FlushQueueCallback(WebViewCatalystInstance webViewCatalystInstance) {
        this.instance = webViewCatalystInstance;
        this.callback = null;
    }

    @Override
    public final void onReceiveValue(String queue) {
        if (this.callback != null) {
            this.callback.onReceiveValue(queue);
        }
        this.instance.bridgeHandler.postToJsThread(new MultiTypeTask(this.instance, queue, 0));
    }
}
