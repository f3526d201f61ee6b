/*
 * Receives the platform WebView's chrome callbacks and forwards each one to an MTWebChromeClient,
 * so code written against the MT API can handle them. Platform arguments such as JS results,
 * callbacks and permission requests are wrapped in adapter objects first. The stored MTWebView is
 * passed in place of the platform WebView that raised the event. Return values from the client go
 * back to the platform unchanged. Both fields are set once in the constructor, and every callback
 * reads client.
 */
package com.meituan.mtwebkit.internal.system;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.MTWebChromeClient;
import com.meituan.mtwebkit.MTWebView;

public final class SystemWebChromeClient extends WebChromeClient {
    /**
     * Receives every forwarded callback; no method checks it for null before calling it.
     */
    public MTWebChromeClient client;
    /**
     * The MT view reported to the client as the source of events, and the owner of the transport
     * built in onCreateWindow.
     */
    public MTWebView webView;

    public SystemWebChromeClient(MTWebView mTWebView, MTWebChromeClient mTWebChromeClient) {
        this.webView = mTWebView;
        this.client = mTWebChromeClient;
    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Three-argument overload: the fields are forwarded separately rather than wrapped in a
        // SystemConsoleMessage.
        this.client.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        // Swap in an MTWebView transport for the client, then hand the resulting system view back.
        WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) message.obj;
        MTWebView mTWebView = this.webView;
        // The client fills an MT transport with an MTWebView, so the platform transport is held
        // aside and filled afterwards.
        MTWebView.WebViewTransport mtTransport = mTWebView.new WebViewTransport();
        message.obj = mtTransport;
        boolean onCreateWindow = this.client.onCreateWindow(this.webView, isDialog, isUserGesture, message);
        MTWebView newWebView = mtTransport.getWebView();
        // If the client set no view, the platform transport is left as it was. Otherwise the new
        // MTWebView's provider is cast to SystemWebViewProvider, which requires that view to be
        // backed by this system layer, and its platform WebView is handed on.
        if (newWebView != null) {
            webViewTransport.setWebView(((SystemWebViewProvider) newWebView.getWebViewProvider()).webView);
        }
        // Put the platform transport back, so message.obj again holds the object the platform
        // placed there.
        message.obj = webViewTransport;
        return onCreateWindow;
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // The callback is wrapped so the client can dismiss the custom view through the MT
        // interface.
        this.client.onShowCustomView(view, new CustomViewCallbackAdapter(customViewCallback));
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return this.client.onConsoleMessage(new SystemConsoleMessage(consoleMessage));
    }

    @Override
    public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
        this.client.onShowCustomView(view, requestedOrientation, new CustomViewCallbackWithInt(customViewCallback));
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        return this.client.getDefaultVideoPoster();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return this.client.getVideoLoadingProgressView();
    }

    @Override
    public final void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        MTValueCallback<String[]> mTValueCallback;
        MTWebChromeClient mTWebChromeClient = this.client;
        // A null callback stays null instead of being wrapped, so the client can see whether the
        // platform supplied one.
        if (valueCallback == null) {
            mTValueCallback = null;
        } else {
            mTValueCallback = new StringArrayValueCallback(valueCallback);
        }
        mTWebChromeClient.getVisitedHistory(mTValueCallback);
    }

    @Override
    public final void onCloseWindow(WebView window) {
        // The window argument is ignored; the client is told about this client's own MTWebView.
        this.client.onCloseWindow(this.webView);
    }

    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // The quota updater is wrapped so the client can answer with a new quota through the MT
        // interface.
        this.client.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, new QuotaUpdaterAdapter(quotaUpdater));
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        this.client.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        this.client.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallback(callback));
    }

    @Override
    public final void onHideCustomView() {
        this.client.onHideCustomView();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        // As in the platform contract, returning true means the client takes charge of the dialog
        // and must answer through the adapter it received.
        return this.client.onJsAlert(this.webView, url, message, new JsResultAdapter(jsResult));
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult jsResult) {
        return this.client.onJsBeforeUnload(this.webView, url, message, new JsResultAdapter(jsResult));
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
        return this.client.onJsConfirm(this.webView, url, message, new JsResultAdapter(jsResult));
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return this.client.onJsPrompt(this.webView, url, message, defaultValue, new JsPromptResultAdapter(jsPromptResult));
    }

    @Override
    public final boolean onJsTimeout() {
        return this.client.onJsTimeout();
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        this.client.onPermissionRequest(new PermissionRequestAdapter(permissionRequest));
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        // A fresh adapter is built here, so it is a different object from the one the client got
        // in onPermissionRequest for the same request.
        this.client.onPermissionRequestCanceled(new PermissionRequestAdapter(permissionRequest));
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Progress is passed on exactly as the platform reports it, in the range 0 to 100.
        this.client.onProgressChanged(this.webView, newProgress);
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap bitmap) {
        this.client.onReceivedIcon(this.webView, bitmap);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        this.client.onReceivedTitle(this.webView, title);
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        this.client.onReceivedTouchIconUrl(this.webView, url, precomposed);
    }

    @Override
    public final void onRequestFocus(WebView view) {
        this.client.onRequestFocus(this.webView);
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MTValueCallback<Uri[]> mTValueCallback;
        MTWebView mTWebView = this.webView;
        MTWebChromeClient mTWebChromeClient = this.client;
        // As in getVisitedHistory, a null callback is passed as null; the chooser parameters are
        // wrapped in every case.
        if (valueCallback == null) {
            mTValueCallback = null;
        } else {
            mTValueCallback = new UriArrayValueCallback(valueCallback);
        }
        return mTWebChromeClient.onShowFileChooser(mTWebView, mTValueCallback, new FileChooserParamsAdapter(fileChooserParams));
    }
}
