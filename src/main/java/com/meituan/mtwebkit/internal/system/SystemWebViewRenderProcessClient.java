/*
 * Forwards the platform's render-process responsiveness callbacks to an
 * MTWebViewRenderProcessClient. It reports the stored MTWebView and wraps the render process in a
 * SystemWebViewRenderProcess.
 */
package com.meituan.mtwebkit.internal.system;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.MTWebViewRenderProcessClient;

/**
 * Lint's NewApi check is silenced because WebViewRenderProcessClient exists only from API 29, so
 * this class must not be built on older releases.
 */
@SuppressLint({"NewApi"})
public final class SystemWebViewRenderProcessClient extends WebViewRenderProcessClient {
    public MTWebViewRenderProcessClient renderProcessClient;
    public MTWebView webView;

    public SystemWebViewRenderProcessClient(MTWebView mTWebView, MTWebViewRenderProcessClient mTWebViewRenderProcessClient) {
        this.renderProcessClient = mTWebViewRenderProcessClient;
        this.webView = mTWebView;
    }

    @Override
    public final void onRenderProcessResponsive(WebView webView2, WebViewRenderProcess webViewRenderProcess) {
        // A new wrapper is made for each callback, so the responsive and unresponsive calls never
        // share one object.
        this.renderProcessClient.onRenderProcessResponsive(this.webView, new SystemWebViewRenderProcess(webViewRenderProcess));
    }

    @Override
    public final void onRenderProcessUnresponsive(WebView webView2, WebViewRenderProcess webViewRenderProcess) {
        this.renderProcessClient.onRenderProcessUnresponsive(this.webView, new SystemWebViewRenderProcess(webViewRenderProcess));
    }
}
