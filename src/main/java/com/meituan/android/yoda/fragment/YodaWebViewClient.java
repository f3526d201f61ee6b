/*
 * Forwards WebView navigation and loading events to YodaWebViewFragment. Each URL load is offered
 * to interceptUrl, and both shouldOverrideUrlLoading overloads use that same check, so older and
 * newer WebView callbacks decide alike. Page start and finish notify the fragment's page-state
 * hook; start begins a "yoda_web_page_launch" monitor and finish ends
 * "yoda_web_page_launch_status". Resource and HTTP errors are recorded against that status key
 * with code 705. Other errors are only logged.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.android.yoda.monitor.log.YodaLogger;

public final class YodaWebViewClient extends WebViewClient {
    public final YodaWebViewFragment fragment;

    public YodaWebViewClient(YodaWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        YodaLogger.log(fragment.logTag, "WebViewClient.shouldOverrideUrlLoading, url = " + url);

        // Returning true means the fragment handled the URL and the WebView does not load it;
        // false lets the WebView load it normally.
        if (YodaWebViewFragment.interceptUrl(fragment, url)) {
            return true;
        }

        return false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        YodaWebViewFragment.onPageStateChanged(fragment);
        fragment.startMonitor("yoda_web_page_launch", url);
        YodaLogger.log(fragment.logTag, "WebViewClient.onPageStarted, requestCode = " + fragment.requestCode);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        YodaWebViewFragment.onPageStateChanged(fragment);
        fragment.endMonitor("yoda_web_page_launch_status", url);
        YodaLogger.log(fragment.logTag, "WebViewClient.onPageFinished, requestCode = " + fragment.requestCode);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The legacy error overload only logs and records no monitor error.
        super.onReceivedError(view, errorCode, description, failingUrl);
        YodaLogger.log(fragment.logTag, "WebViewClient.onReceivedError, requestCode = " + fragment.requestCode + ", errorCode = " + errorCode + ", description = " + description);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Without a request there is no URL or frame information, so nothing is recorded.
        if (request == null) {
            return;
        }

        // A missing URL is recorded as an empty string rather than null.
        String url = request.getUrl() != null ? request.getUrl().toString() : "";
        // Only main-frame failures are recorded as blocking. For example, a failed image in the
        // page is logged with block = false, while a failed top-level document gets block = true.
        boolean block = request.isForMainFrame();
        String errorString = error != null ? error.toString() : "";

        fragment.recordMonitorError("yoda_web_page_launch_status", url, block, 705);

        YodaLogger.log(fragment.logTag, "WebViewClient.onReceivedError, requestCode = " + fragment.requestCode + ", block = " + block + ", url = " + url + ", error = " + errorString);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base implementation cancels the load, so an SSL error stops the page and is only
        // logged here.
        super.onReceivedSslError(view, handler, error);
        YodaLogger.log(fragment.logTag, "WebViewClient.onReceivedSslError, requestCode = " + fragment.requestCode);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request == null) {
            return;
        }

        String url = request.getUrl() != null ? request.getUrl().toString() : "";
        // HTTP errors are always recorded as non-blocking, whatever frame they came from.
        fragment.recordMonitorError("yoda_web_page_launch_status", url, false, 705);

        YodaLogger.log(fragment.logTag, "WebViewClient.onReceivedHttpError, requestCode = " + fragment.requestCode + ", url = " + url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false for a null request lets the WebView handle the load itself.
        if (request == null) {
            return false;
        }

        YodaLogger.log(fragment.logTag, "WebViewClient.shouldOverrideUrlLoading, request = " + request.getUrl().toString());

        if (YodaWebViewFragment.interceptUrl(fragment, request.getUrl().toString())) {
            return true;
        }

        return false;
    }
}
