package com.meituan.msc.modules.page.render.webview;

/** Told when a script handed to a renderer starts to run in its web view. */
public interface ClearAllRunnable {
    void onStart();
}
