/*
 * Adds a Java object to the web view of a WebViewCatalystInstance under the given JavaScript name
 * when run. registerJSObject posts it to the UI thread instead of calling addJavascriptInterface
 * directly.
 */
package com.meituan.msc.modules.service;

import com.meituan.msc.jse.bridge.JavaFunctionsInterface;

public final class JsInterfaceRegisterTask implements Runnable {
    public final WebViewCatalystInstance host;
    public final JavaFunctionsInterface jsInterface;
    public final String name;

    public JsInterfaceRegisterTask(WebViewCatalystInstance webViewCatalystInstance, JavaFunctionsInterface javaFunctionsInterface, String name) {
        this.host = webViewCatalystInstance;
        this.jsInterface = javaFunctionsInterface;
        this.name = name;
    }

    @Override
    public final void run() {
        this.host.webView.addJavascriptInterface(this.jsInterface, this.name);
    }
}
