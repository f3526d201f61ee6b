package com.sankuai.meituan.android.knb.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/*
 * Stand-in of the titans (KNB) web container's page-load listener under an older version's shrunk
 * names (the engine is not rebuilt here): the same five page events as OnWebClientListener, which
 * the container reports through.
 */
public interface q extends OnWebClientListener {

    /** The page started loading. */
    void a(String url, Bitmap favicon);

    /** True when the host takes the link itself. */
    boolean b(String url);

    /** The page finished loading. */
    void a(String url);

    void a(int errorCode, String description, String failingUrl);

    void a(SslErrorHandler handler, SslError error);

    @Override
    default void onPageStarted(String url, Bitmap favicon) {
        a(url, favicon);
    }

    @Override
    default void onPageFinished(String url) {
        a(url);
    }

    @Override
    default void onReceivedError(int errorCode, String description, String failingUrl) {
        a(errorCode, description, failingUrl);
    }

    @Override
    default boolean shouldOverrideUrlLoading(String url) {
        return b(url);
    }

    @Override
    default void onReceivedSslError(SslErrorHandler handler, SslError error) {
        a(handler, error);
    }
}
