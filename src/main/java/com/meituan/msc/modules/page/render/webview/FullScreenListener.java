package com.meituan.msc.modules.page.render.webview;

import android.view.View;

/** Shows a page web view's full-screen view (a video, say); the callback hears it is gone. */
public interface FullScreenListener {

    void showCustomView(View view, CustomViewHideListener callback);
}
