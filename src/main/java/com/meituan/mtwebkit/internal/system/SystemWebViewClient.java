package com.meituan.mtwebkit.internal.system;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.mtwebkit.MTWebResourceResponse;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.MTWebViewClient;

/**
 * Forwards platform client callbacks to an MTWebViewClient with the stored MTWebView. The one
 * exception is onUnhandledKeyEvent, which takes the MTWebView from the SystemWebView argument.
 */
public final class SystemWebViewClient extends WebViewClient {
    public MTWebViewClient client;
    public MTWebView webView;

    public SystemWebViewClient(MTWebView mTWebView, MTWebViewClient mTWebViewClient) {
        this.client = mTWebViewClient;
        this.webView = mTWebView;
    }

    @Override
    public final void onReceivedError(WebView webView2, int i, String str, String str2) {
        this.client.onReceivedError(this.webView, i, str, str2);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView webView2, KeyEvent keyEvent) {
        // The cast requires the platform view to be a SystemWebView.
        this.client.onUnhandledKeyEvent(((SystemWebView) webView2).webView, keyEvent);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView2, String str) {
        // A null result from the client means no interception, and returning null lets the
        // platform load the URL itself.
        MTWebResourceResponse shouldInterceptRequest = this.client.shouldInterceptRequest(this.webView, str);
        if (shouldInterceptRequest == null) {
            return null;
        }
        return new SystemWebResourceResponse(shouldInterceptRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView2, String str) {
        // Returning true stops the platform from loading the URL.
        return this.client.shouldOverrideUrlLoading(this.webView, str);
    }

    @Override
    public final void onReceivedError(WebView webView2, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        this.client.onReceivedError(this.webView, new WebResourceRequestAdapter(webResourceRequest), new WebResourceErrorAdapter(webResourceError));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView2, WebResourceRequest webResourceRequest) {
        return this.client.shouldOverrideUrlLoading(this.webView, new WebResourceRequestAdapter(webResourceRequest));
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView2, WebResourceRequest webResourceRequest) {
        // As in the String overload, a null result leaves the request to the platform.
        MTWebResourceResponse shouldInterceptRequest = this.client.shouldInterceptRequest(this.webView, new WebResourceRequestAdapter(webResourceRequest));
        if (shouldInterceptRequest == null) {
            return null;
        }
        return new SystemWebResourceResponse(shouldInterceptRequest);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webView2, String str, boolean z) {
        this.client.doUpdateVisitedHistory(this.webView, str, z);
    }

    @Override
    public final void onFormResubmission(WebView webView2, Message message, Message message2) {
        this.client.onFormResubmission(this.webView, message, message2);
    }

    @Override
    public final void onLoadResource(WebView webView2, String str) {
        this.client.onLoadResource(this.webView, str);
    }

    @Override
    public final void onPageCommitVisible(WebView webView2, String str) {
        this.client.onPageCommitVisible(this.webView, str);
    }

    @Override
    public final void onPageFinished(WebView webView2, String str) {
        this.client.onPageFinished(this.webView, str);
    }

    @Override
    public final void onPageStarted(WebView webView2, String str, Bitmap bitmap) {
        this.client.onPageStarted(this.webView, str, bitmap);
    }

    @Override
    public final void onReceivedClientCertRequest(WebView webView2, ClientCertRequest clientCertRequest) {
        this.client.onReceivedClientCertRequest(this.webView, new ClientCertRequestAdapter(clientCertRequest));
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView webView2, HttpAuthHandler httpAuthHandler, String str, String str2) {
        this.client.onReceivedHttpAuthRequest(this.webView, new HttpAuthHandlerAdapter(httpAuthHandler), str, str2);
    }

    @Override
    public final void onReceivedHttpError(WebView webView2, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        this.client.onReceivedHttpError(this.webView, new WebResourceRequestAdapter(webResourceRequest), new WebResourceResponseAdapter(webResourceResponse));
    }

    @Override
    public final void onReceivedLoginRequest(WebView webView2, String str, String str2, String str3) {
        this.client.onReceivedLoginRequest(this.webView, str, str2, str3);
    }

    @Override
    public final void onReceivedSslError(WebView webView2, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The client settles the error only through the adapter, and this method does not call the
        // platform default.
        this.client.onReceivedSslError(this.webView, new SslErrorHandlerAdapter(sslErrorHandler), sslError);
    }

    @Override
    public final boolean onRenderProcessGone(WebView webView2, RenderProcessGoneDetail renderProcessGoneDetail) {
        // If this returns false, the platform ends the app process, so a client that wants to
        // survive a lost renderer must return true.
        return this.client.onRenderProcessGone(this.webView, new RenderProcessGoneDetailAdapter(renderProcessGoneDetail));
    }

    // Safe Browsing hits are not forwarded.
    @Override
    public final void onSafeBrowsingHit(WebView webView2, WebResourceRequest webResourceRequest, int i, SafeBrowsingResponse safeBrowsingResponse) {
        super.onSafeBrowsingHit(webView2, webResourceRequest, i, safeBrowsingResponse);
    }

    @Override
    public final void onScaleChanged(WebView webView2, float f, float f2) {
        this.client.onScaleChanged(this.webView, f, f2);
    }

    @Override
    public final void onTooManyRedirects(WebView webView2, Message message, Message message2) {
        this.client.onTooManyRedirects(this.webView, message, message2);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView webView2, KeyEvent keyEvent) {
        return this.client.shouldOverrideKeyEvent(this.webView, keyEvent);
    }
}
