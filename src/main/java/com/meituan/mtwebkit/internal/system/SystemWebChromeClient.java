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

/**
 * Forwards platform chrome callbacks to an MTWebChromeClient. The platform WebView argument is
 * never used; the client always receives the stored MTWebView, and platform callback objects are
 * wrapped in adapters.
 */
public final class SystemWebChromeClient extends WebChromeClient {
    public MTWebChromeClient client;
    public MTWebView webView;

    public SystemWebChromeClient(MTWebView mTWebView, MTWebChromeClient mTWebChromeClient) {
        this.webView = mTWebView;
        this.client = mTWebChromeClient;
    }

    @Override
    public final void onConsoleMessage(String str, int i, String str2) {
        this.client.onConsoleMessage(str, i, str2);
    }

    @Override
    public final boolean onCreateWindow(WebView webView2, boolean z, boolean z2, Message message) {
        // Swap in an MTWebView transport for the client, then hand the resulting system view back.
        WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) message.obj;
        MTWebView mTWebView = this.webView;
        MTWebView.WebViewTransport webViewTransport2 = mTWebView.new WebViewTransport();
        // While the client runs, message.obj holds an MTWebView transport, which is where the
        // client places its new MTWebView.
        message.obj = webViewTransport2;
        boolean onCreateWindow = this.client.onCreateWindow(this.webView, z, z2, message);
        MTWebView webView3 = webViewTransport2.getWebView();
        // If the client set no MTWebView, the platform transport stays empty. The cast requires
        // the new view's provider to be a SystemWebViewProvider.
        if (webView3 != null) {
            webViewTransport.setWebView(((SystemWebViewProvider) webView3.getWebViewProvider()).webView);
        }
        // The platform transport goes back into the message before returning. A message sent with
        // sendToTarget is handled later on its looper, so the platform still reads its own
        // transport.
        message.obj = webViewTransport;
        return onCreateWindow;
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        this.client.onShowCustomView(view, new CustomViewCallbackAdapter(customViewCallback));
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The client's return value tells the platform whether the console message was handled.
        return this.client.onConsoleMessage(new SystemConsoleMessage(consoleMessage));
    }

    @Override
    public final void onShowCustomView(View view, int i, WebChromeClient.CustomViewCallback customViewCallback) {
        this.client.onShowCustomView(view, i, new CustomViewCallbackWithInt(customViewCallback));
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
        // A null platform callback reaches the client as null, not as a wrapper.
        if (valueCallback == null) {
            mTValueCallback = null;
        } else {
            mTValueCallback = new StringArrayValueCallback(valueCallback);
        }
        mTWebChromeClient.getVisitedHistory(mTValueCallback);
    }

    @Override
    public final void onCloseWindow(WebView webView2) {
        // The closing window is always reported as the stored MTWebView, whatever view the
        // platform passes.
        this.client.onCloseWindow(this.webView);
    }

    @Override
    public final void onExceededDatabaseQuota(String str, String str2, long j, long j2, long j3, WebStorage.QuotaUpdater quotaUpdater) {
        this.client.onExceededDatabaseQuota(str, str2, j, j2, j3, new QuotaUpdaterAdapter(quotaUpdater));
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        this.client.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        this.client.onGeolocationPermissionsShowPrompt(str, new GeolocationCallback(callback));
    }

    @Override
    public final void onHideCustomView() {
        this.client.onHideCustomView();
    }

    @Override
    public final boolean onJsAlert(WebView webView2, String str, String str2, JsResult jsResult) {
        return this.client.onJsAlert(this.webView, str, str2, new JsResultAdapter(jsResult));
    }

    @Override
    public final boolean onJsBeforeUnload(WebView webView2, String str, String str2, JsResult jsResult) {
        return this.client.onJsBeforeUnload(this.webView, str, str2, new JsResultAdapter(jsResult));
    }

    @Override
    public final boolean onJsConfirm(WebView webView2, String str, String str2, JsResult jsResult) {
        return this.client.onJsConfirm(this.webView, str, str2, new JsResultAdapter(jsResult));
    }

    @Override
    public final boolean onJsPrompt(WebView webView2, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        return this.client.onJsPrompt(this.webView, str, str2, str3, new JsPromptResultAdapter(jsPromptResult));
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
        this.client.onPermissionRequestCanceled(new PermissionRequestAdapter(permissionRequest));
    }

    @Override
    public final void onProgressChanged(WebView webView2, int i) {
        this.client.onProgressChanged(this.webView, i);
    }

    @Override
    public final void onReceivedIcon(WebView webView2, Bitmap bitmap) {
        this.client.onReceivedIcon(this.webView, bitmap);
    }

    @Override
    public final void onReceivedTitle(WebView webView2, String str) {
        this.client.onReceivedTitle(this.webView, str);
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView2, String str, boolean z) {
        this.client.onReceivedTouchIconUrl(this.webView, str, z);
    }

    @Override
    public final void onRequestFocus(WebView webView2) {
        this.client.onRequestFocus(this.webView);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView2, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MTValueCallback<Uri[]> mTValueCallback;
        MTWebView mTWebView = this.webView;
        MTWebChromeClient mTWebChromeClient = this.client;
        // A null callback reaches the client as null.
        if (valueCallback == null) {
            mTValueCallback = null;
        } else {
            mTValueCallback = new UriArrayValueCallback(valueCallback);
        }
        // Returning true obliges the client to invoke the callback later, as the WebChromeClient
        // contract requires.
        return mTWebChromeClient.onShowFileChooser(mTWebView, mTValueCallback, new FileChooserParamsAdapter(fileChooserParams));
    }
}
