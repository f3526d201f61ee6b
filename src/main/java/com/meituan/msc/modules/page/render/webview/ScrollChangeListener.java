package com.meituan.msc.modules.page.render.webview;

/** Told when a page web view's content scrolls, with its new and old positions. */
public interface ScrollChangeListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
