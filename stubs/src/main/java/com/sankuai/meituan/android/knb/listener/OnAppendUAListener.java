package com.sankuai.meituan.android.knb.listener;

/*
 * Stand-in for the user-agent hook of the titans (KNB) web container, an engine not in this tree:
 * the container appends what the host returns to its WebView's user agent.
 */
public interface OnAppendUAListener {

    String onAppendUA();
}
