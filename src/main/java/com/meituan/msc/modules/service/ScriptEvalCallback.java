/*
 * Receives the evaluateJavascript result for one script and logs the script and its result as
 * warnings. It then passes the result to the caller's callback if one was given.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

public final class ScriptEvalCallback implements ValueCallback<String> {
    public final WebViewCatalystInstance instance;
    public final com.cmic.sso.sdk.c.b.g script;
    public final ValueCallback<String> callback;

    public ScriptEvalCallback(WebViewCatalystInstance webViewCatalystInstance, com.cmic.sso.sdk.c.b.g gVar, ValueCallback<String> valueCallback) {
        this.instance = webViewCatalystInstance;
        this.script = gVar;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(String value) {
        this.instance.logWarning("evaluateJavascript, script:", this.script);
        this.instance.logWarning("evaluateJavascript, value:", value);
        // A null callback is allowed; the logging still happens.
        if (this.callback != null) {
            this.callback.onReceiveValue(value);
        }
    }
}
