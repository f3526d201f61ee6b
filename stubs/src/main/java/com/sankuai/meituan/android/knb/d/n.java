package com.sankuai.meituan.android.knb.d;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/*
 * Stand-in for the titans (KNB) container's page listener, under the name the tree calls it by (an
 * engine not in this tree): page started, finished (c), whether the host takes a link (b), a load
 * error and a certificate error.
 */
public interface n {
    void a(String url, Bitmap favicon);

    void c(String url);

    boolean b(String url);

    void a(int errorCode, String description, String failingUrl);

    void a(SslErrorHandler handler, SslError error);
}
