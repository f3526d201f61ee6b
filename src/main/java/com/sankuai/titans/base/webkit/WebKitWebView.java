package com.sankuai.titans.base.webkit;

import android.content.Context;
import android.webkit.WebView;

import com.sankuai.titans.protocol.webcompat.IWebView;

/**
 * The container's web view on the system WebView kernel: holds one Android WebView made for the
 * given context, which {@link #get()} hands out.
 */
public class WebKitWebView implements IWebView {
    private final WebView webView;

    public WebKitWebView(Context context) {
        this.webView = new WebView(context);
    }

    public WebView get() {
        return webView;
    }
}
