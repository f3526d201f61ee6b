package com.sankuai.meituan.android.knb.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/*
 * Stand-in of the titans (KNB) web container's listener base: a listener overrides only the page
 * events it cares about.
 */
public abstract class AbsOnWebClientListener implements OnWebClientListener {

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
    }
}
