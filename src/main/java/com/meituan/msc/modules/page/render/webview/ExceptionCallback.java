/*
 * Listener that receives an exception passed in through onError.
 */
package com.meituan.msc.modules.page.render.webview;

public interface ExceptionCallback {
    void onError(Exception exception);
}
