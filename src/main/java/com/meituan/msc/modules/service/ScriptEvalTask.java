/*
 * Runs one script in the web view of a WebViewCatalystInstance; evaluateScript posts it to the UI
 * thread. The result comes back through a ScriptEvalCallback, which logs it before handing it to
 * the given callback.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

public final class ScriptEvalTask implements Runnable {
    public final WebViewCatalystInstance host;
    public final ValueCallback<String> callback;
    public final com.cmic.sso.sdk.c.b.g script;

    public ScriptEvalTask(WebViewCatalystInstance webViewCatalystInstance, com.cmic.sso.sdk.c.b.g gVar, ValueCallback<String> valueCallback) {
        this.host = webViewCatalystInstance;
        this.script = gVar;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.host.webView.evaluateJavascript(this.script, new ScriptEvalCallback(this.host, this.script, this.callback));
    }
}
