package com.sankuai.meituan.android.knb;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.dianping.titans.ui.a_2;
import com.sankuai.meituan.android.knb.d.i;
import com.sankuai.meituan.android.knb.d.n;
import com.sankuai.meituan.android.knb.listener.OnWebClientListener;

/*
 * Stand-in for the titans (KNB) container as TitansXWebView hands it out, under the name the tree
 * calls it by, an engine not in this tree: the KNBWebCompat stand-in with the members in the forms
 * its caller uses: the page listener (n), the page's title (a_2) and the release (e). It draws no
 * loading view of the host's (i) and has no title-bar delegate (h gives none).
 */
public class k extends KNBWebCompat {

    /** The container's title-bar delegate. */
    public interface b_2 {
        void a();
    }

    /** The host's loading view: the stand-in draws none. */
    public void a(i loadingView) {
    }

    public b_2 h() {
        return null;
    }

    public void a(final n listener) {
        setOnWebViewClientListener(new OnWebClientListener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                listener.a(url, favicon);
            }

            @Override
            public void onPageFinished(String url) {
                listener.c(url);
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                listener.a(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return listener.b(url);
            }

            @Override
            public void onReceivedSslError(SslErrorHandler handler, SslError error) {
                listener.a(handler, error);
            }
        });
    }

    /** The loaded page's title. */
    public a_2 g() {
        final WebView webView = getWebView();
        return () -> webView == null ? null : webView.getTitle();
    }

    /** Releases the web view. */
    public void e() {
        onDestroy();
    }
}
