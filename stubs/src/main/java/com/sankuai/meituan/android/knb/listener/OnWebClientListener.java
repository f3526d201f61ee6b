package com.sankuai.meituan.android.knb.listener;

import android.graphics.Bitmap;

/*
 * Stand-in for the page-load listener of the titans (KNB) web container, an engine not in this
 * tree: the container reports each page start, finish and load error of its WebView here.
 */
public interface OnWebClientListener {

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);
}
