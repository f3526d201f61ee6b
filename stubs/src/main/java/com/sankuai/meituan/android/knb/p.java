package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sankuai.meituan.android.knb.listener.q;

/*
 * Stand-in of the titans (KNB) web container's page delegate under an older version's shrunk
 * names (the engine is not rebuilt here): the KNBWebCompat stand-in, with its arguments set by
 * c(Bundle), its page and chrome listeners set by a(..), and back handled by f().
 */
public class p extends KNBWebCompat {
    private Context context;
    private com.sankuai.meituan.android.knb.listener.p chromeListener;

    @Override
    public void onCreate(Context context, Bundle arguments) {
        this.context = context;
        super.onCreate(context, arguments);
    }

    /** Sets the page's arguments (its "url"). */
    public void c(Bundle arguments) {
        super.onCreate(context, arguments);
    }

    public void a(com.sankuai.meituan.android.knb.listener.p listener) {
        chromeListener = listener;
        applyChromeListener();
    }

    public void a(q listener) {
        setOnWebViewClientListener(listener);
    }

    /** Back: the page's history first, then the host closes. */
    public void f() {
        onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = super.onCreateView(inflater, container);
        applyChromeListener();
        return view;
    }

    private void applyChromeListener() {
        WebView webView = getWebView();
        if (webView == null || chromeListener == null) {
            return;
        }
        final com.sankuai.meituan.android.knb.listener.p listener = chromeListener;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return listener.a(consoleMessage);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                return listener.a(filePathCallback, fileChooserParams);
            }
        });
    }
}
