package com.meituan.msc.common.lib;

/**
 * Told when a page's render process is gone (the web view's renderer crashed or was killed).
 * Implementations are registered with the service loader, per app.
 */
public interface RenderProcessGoneCallback {
    void handle();
}
