package com.sankuai.meituan.android.knb.listener;

/*
 * Stand-in of the titans (KNB) web container's listener that hears when its WebView can't be
 * created (no WebView provider on the device).
 */
public interface OnWebViewInitFailedListener {

    void onFailed(Throwable throwable);
}
