package com.meituan.android.neohybrid.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds the view that shows one Neo page inside a component host: a web view with scripts on
 * that loads the page's url and keeps its links in place.
 */
public final class NeoComponentFactory {

    private NeoComponentFactory() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static View createComponent(NeoComponent component, Context context, String url) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }
}
