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
     * Set by onReceivedError and cleared in onPageStarted, so a load that hit an error reports no
     * success event.
     */
    public boolean receivedError = false;

    public MsiWebViewClient(MSCWebViewComponent mSCWebViewComponent) {
        this.component = mSCWebViewComponent;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        this.component.pageLoaded = true;
        webView.evaluateJavascript("javascript:window.__wxjs_environment = 'miniprogram';", null);
        this.component.handlePageFinished(webView);
        if (!this.receivedError) {
            this.component.dispatchLoadSuccess(str);
        }
        // Runs after both successful and failed loads.
        this.component.onLoadComplete();
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // Cleared first so an error from the previous load cannot suppress this load's success
        // event.
        this.receivedError = false;
        webView.evaluateJavascript("javascript:window.__wxjs_environment = 'miniprogram';", null);
        super.onPageStarted(webView, str, bitmap);
        this.component.dispatchLoadStart(str);
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);
        this.receivedError = true;
        this.component.dispatchLoadError(i, str, str2);
    }

    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        WebViewErrorReporter.reportRenderProcessGone(webView, renderProcessGoneDetail, "WebViewComponentManager" + webView.getUrl(), this.component.runtime, null);
        // Returning true tells WebView the app handled the render process loss, so the app process
        // is not killed.
        return true;
    }

    @Override
    @TargetApi(21)
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String url = webResourceRequest.getUrl().toString();
        Objects.requireNonNull(this.component);
        // A null result means the filter does not serve this URL, and WebView's default loading
        // applies.
        WebResourceResponse response = (WebResourceResponse) WebViewFileFilter.interceptRequest(webView.getContext(), this.component.runtime.getFileSource(), url, this.httpDns, null, this.component.runtime.getRuntimeConfig().getInterceptConfig());
        return response == null ? super.shouldInterceptRequest(webView, webResourceRequest) : response;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // The component decides first; true stops the WebView from loading the URL itself.
        if (this.component.interceptUrlLoading(str)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, str);
    }

    /**
     * String-based overload for API levels below 21, using the same filter.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        WebResourceResponse response = (WebResourceResponse) WebViewFileFilter.interceptRequest(webView.getContext(), this.component.runtime.getFileSource(), str, this.httpDns, null, this.component.runtime.getRuntimeConfig().getInterceptConfig());
        return response == null ? super.shouldInterceptRequest(webView, str) : response;
    }
}
