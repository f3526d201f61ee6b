package com.meituan.msc.modules.page.render.webview;

/** Takes the calls a page's scripts make into native modules; answers with the result's JSON text. */
public interface JsMessageHandler {
    String invoke(String module, String method, String params);
}
