package com.sankuai.meituan.android.knb.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/*
 * Stand-in for the page-load listener of the titans (KNB) web container, an engine not in this
 * tree: the container reports each page start, finish and load error of its WebView here, asks
 * whether the host takes a link itself, and tells it of a certificate error (the load is then
 * cancelled).
 */
public interface OnWebClientListener {

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(String url);

    void onReceivedSslError(SslErrorHandler handler, SslError error);
}
