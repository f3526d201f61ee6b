/*
 * Receives the string result of a script run by callJsFunctionFlushQueue. It first hands the
 * result to the caller's optional callback, then posts a SwitchTask carrying the instance, the
 * result and the number 1 to the JS thread.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

import com.meituan.android.neohybrid.app.base.plugin.command.SwitchTask;

public final class BatchResultCallback implements ValueCallback<String> {
    public final WebViewCatalystInstance instance;
    public final ValueCallback<String> callback;

    public BatchResultCallback(WebViewCatalystInstance webViewCatalystInstance, ValueCallback<String> valueCallback) {
        this.instance = webViewCatalystInstance;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(String queue) {
        if (this.callback != null) {
            this.callback.onReceiveValue(queue);
        }
        this.instance.bridgeHandler.postToJsThread(new SwitchTask(this.instance, queue, 1));
    }
}
