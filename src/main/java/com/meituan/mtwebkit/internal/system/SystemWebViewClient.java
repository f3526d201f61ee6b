/*
 * Forwards the platform WebView's page-loading callbacks to an MTWebViewClient. Requests, errors,
 * auth and SSL handlers and other platform objects are wrapped in adapters, and the stored
 * MTWebView is reported as the view. onUnhandledKeyEvent is the exception: it takes the MTWebView
 * from the SystemWebView that raised the event. When the client builds a response for an
 * intercepted request, SystemWebResourceResponse turns it back into a platform response. Safe
 * Browsing hits are the only overridden callback left to the platform default.
 */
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

public final class SystemWebViewClient extends WebViewClient {
    /**
     * Receives each forwarded callback; no method checks it for null.
     */
    public MTWebViewClient client;
    /**
     * The view reported to the client in every forwarded callback except onUnhandledKeyEvent.
     */
    public MTWebView webView;

    public SystemWebViewClient(MTWebView mTWebView, MTWebViewClient mTWebViewClient) {
        this.client = mTWebViewClient;
        this.webView = mTWebView;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Four-argument error overload: the code, description and URL go to the client unchanged.
        this.client.onReceivedError(this.webView, errorCode, description, failingUrl);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent keyEvent) {
        // The view argument must be a SystemWebView, because its webView field supplies the MT
        // view here rather than this client's own field.
        this.client.onUnhandledKeyEvent(((SystemWebView) view).webView, keyEvent);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        MTWebResourceResponse shouldInterceptRequest = this.client.shouldInterceptRequest(this.webView, url);
        // A null from the client means no interception, so null is returned and the platform loads
        // the URL itself.
        if (shouldInterceptRequest == null) {
            return null;
        }
        return new SystemWebResourceResponse(shouldInterceptRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Per the platform contract, true from the client stops the platform from loading the URL.
        return this.client.shouldOverrideUrlLoading(this.webView, url);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        this.client.onReceivedError(this.webView, new WebResourceRequestAdapter(webResourceRequest), new WebResourceErrorAdapter(webResourceError));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
        return this.client.shouldOverrideUrlLoading(this.webView, new WebResourceRequestAdapter(webResourceRequest));
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        // Same conversion as the URL overload. A null response passes through, and anything else
        // becomes a SystemWebResourceResponse whose status is copied only if it is valid.
        MTWebResourceResponse shouldInterceptRequest = this.client.shouldInterceptRequest(this.webView, new WebResourceRequestAdapter(webResourceRequest));
        if (shouldInterceptRequest == null) {
            return null;
        }
        return new SystemWebResourceResponse(shouldInterceptRequest);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        this.client.doUpdateVisitedHistory(this.webView, url, isReload);
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // The two Message objects are passed as raw platform messages; the client answers by
        // sending one of them.
        this.client.onFormResubmission(this.webView, dontResend, resend);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        this.client.onLoadResource(this.webView, url);
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        this.client.onPageCommitVisible(this.webView, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.client.onPageFinished(this.webView, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        this.client.onPageStarted(this.webView, url, bitmap);
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest clientCertRequest) {
        this.client.onReceivedClientCertRequest(this.webView, new ClientCertRequestAdapter(clientCertRequest));
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler httpAuthHandler, String host, String realm) {
        this.client.onReceivedHttpAuthRequest(this.webView, new HttpAuthHandlerAdapter(httpAuthHandler), host, realm);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // Both the request and the HTTP response are wrapped. The response here is the failing one
        // from the server, not a SystemWebResourceResponse.
        this.client.onReceivedHttpError(this.webView, new WebResourceRequestAdapter(webResourceRequest), new WebResourceResponseAdapter(webResourceResponse));
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        this.client.onReceivedLoginRequest(this.webView, realm, account, args);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The SslError itself is passed unwrapped; only the handler gets an adapter.
        this.client.onReceivedSslError(this.webView, new SslErrorHandlerAdapter(sslErrorHandler), sslError);
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail renderProcessGoneDetail) {
        // The client's answer goes back unchanged. Per the platform contract, false lets the
        // platform end the app process.
        return this.client.onRenderProcessGone(this.webView, new RenderProcessGoneDetailAdapter(renderProcessGoneDetail));
    }

    // Safe Browsing hits are not forwarded.
    @Override
    public final void onSafeBrowsingHit(WebView view, WebResourceRequest webResourceRequest, int threatType, SafeBrowsingResponse safeBrowsingResponse) {
        super.onSafeBrowsingHit(view, webResourceRequest, threatType, safeBrowsingResponse);
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        this.client.onScaleChanged(this.webView, oldScale, newScale);
    }

    @Override
    public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // cancelMsg and continueMsg are handed over raw for the client to send.
        this.client.onTooManyRedirects(this.webView, cancelMsg, continueMsg);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent keyEvent) {
        return this.client.shouldOverrideKeyEvent(this.webView, keyEvent);
    }
}
