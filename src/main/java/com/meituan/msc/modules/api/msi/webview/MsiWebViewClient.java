/*
 * Passes WebView callbacks back to the owning web-view component. Page start clears the error flag
 * and reports the start. An error sets the flag. Page finish reports success only if no error
 * arrived since the start, and it always signals completion. Start and finish both inject the
 * mini-program environment marker into the page. Resource requests go first through the runtime's
 * file filter, with the system default as fallback, and the component may claim URL loads.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.msc.modules.api.WebViewErrorReporter;
import com.meituan.msc.modules.page.render.webview.WebViewFileFilter;

import java.util.Objects;

public final class MsiWebViewClient extends WebViewClient {
    public final MSCWebViewComponent component;
    public PayUtils httpDns = new PayUtils();
    /**
     * Cleared in onPageStarted and set in onReceivedError, so onPageFinished can tell whether this
     * load failed.
     */
    public boolean receivedError = false;

    public MsiWebViewClient(MSCWebViewComponent mSCWebViewComponent) {
        this.component = mSCWebViewComponent;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.component.pageLoaded = true;
        webView.evaluateJavascript("javascript:window.__wxjs_environment = 'miniprogram';", null);
        this.component.handlePageFinished(webView);
        if (!this.receivedError) {
            this.component.dispatchLoadSuccess(url);
        }
        this.component.onLoadComplete();
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        this.receivedError = false;
        webView.evaluateJavascript("javascript:window.__wxjs_environment = 'miniprogram';", null);
        super.onPageStarted(webView, url, favicon);
        this.component.dispatchLoadStart(url);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        this.receivedError = true;
        this.component.dispatchLoadError(errorCode, description, failingUrl);
    }

    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        WebViewErrorReporter.reportRenderProcessGone(webView, renderProcessGoneDetail, "WebViewComponentManager" + webView.getUrl(), this.component.runtime, null);
        // Returning true tells the system the app has handled the renderer crash, so the app
        // process is not killed. This WebView must not be used afterwards.
        return true;
    }

    @Override
    @TargetApi(21)
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String url = webResourceRequest.getUrl().toString();
        // Throws NullPointerException here if the component is absent, before the runtime is read.
        Objects.requireNonNull(this.component);
        WebResourceResponse response = (WebResourceResponse) WebViewFileFilter.interceptRequest(webView.getContext(), this.component.runtime.getFileSource(), url, this.httpDns, null, this.component.runtime.getRuntimeConfig().getInterceptConfig());
        // A null result means the filter does not serve this URL, so normal network loading goes
        // ahead.
        return response == null ? super.shouldInterceptRequest(webView, webResourceRequest) : response;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // When the component handles the URL itself, returning true stops the WebView from
        // navigating to it.
        if (this.component.interceptUrlLoading(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Older string-URL overload, filtered the same way as the request-based one above.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebResourceResponse response = (WebResourceResponse) WebViewFileFilter.interceptRequest(webView.getContext(), this.component.runtime.getFileSource(), url, this.httpDns, null, this.component.runtime.getRuntimeConfig().getInterceptConfig());
        return response == null ? super.shouldInterceptRequest(webView, url) : response;
    }
}
