/*
 * Listener that receives a named event together with its info string.
 */
package com.meituan.msc.modules.page.render.webview;

public interface EventCallback {
    void onEvent(String eventName, String eventInfo);
}
