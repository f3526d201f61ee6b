package com.meituan.msc.modules.page.render;

import com.meituan.msc.modules.page.render.webview.ScrollChangeListener;

/** The page view's visibility and the scroll state of its content. */
public interface PageStateCallbacks {

    void setVisibilityState(int visibilityState);

    void setOnContentScrollChangeListener(ScrollChangeListener scrollChangeListener);

    int getContentHeight();

    int getContentScrollY();
}
