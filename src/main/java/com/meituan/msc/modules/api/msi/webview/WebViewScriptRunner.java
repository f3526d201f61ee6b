package com.meituan.msc.modules.api.msi.webview;

/** A web view that runs a script in its page. */
public interface WebViewScriptRunner {

    void runScript(String script);
}
