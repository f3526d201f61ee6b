/*
 * Creates one WebView and loads the URL on the first preload call only; each later call does
 * nothing. The view is not stored, so take and peek keep the base class's null results.
 */
package com.meituan.retail.elephant.web.preload.strategy;

import android.webkit.WebView;

import androidx.annotation.MainThread;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;

/**
 * 只在第一次预加载时产生一个WebView实例并加载url
 */
public final class FirstWebViewPreloadStrategy extends PreloadStrategy<Void, WebView> {
    
    public boolean initialized;
    
    public FirstWebViewPreloadStrategy() {
        this.initialized = false;
    }
    
    @Override
    @MainThread
    public void preload(int key, String url) {
        WebView webView = null;
        if (!this.initialized) {
            // The flag is set before the view is created, so if construction throws, later calls
            // still do not retry.
            this.initialized = true;
            WebViewUrlUtils.logLoad("init first webview instance");
            webView = new WebView(AppInitManager.getAppContext());
            webView.getSettings().setJavaScriptEnabled(true);
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
