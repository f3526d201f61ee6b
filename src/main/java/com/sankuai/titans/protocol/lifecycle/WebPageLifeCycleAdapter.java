/*
 * Gives every page step a neutral default: void steps do nothing, boolean steps return false and
 * interception steps return null, so a plug-in that overrides one step leaves all others
 * unhandled. Both overloads of onWebShouldInterceptRequest and of onWebReceivedError have their
 * own default, so a subclass that overrides just one overload does not see calls that arrive
 * through the other.
 */
package com.sankuai.titans.protocol.lifecycle;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.context.ITitansWebPageContext;
import com.sankuai.titans.protocol.utils.SslErrorHandler;
import com.sankuai.titans.protocol.utils.WebResourceError;
import com.sankuai.titans.protocol.webcompat.IWebView;

/**
 * An {@link IWebPageLifeCycle} that handles nothing; plug-ins override the steps they need.
 */
public abstract class WebPageLifeCycleAdapter implements IWebPageLifeCycle {

    @Override
    public void onWebPageStarted(ITitansWebPageContext context, String url, Bitmap favicon) {
    }

    @Override
    public void onWebPageFinish(ITitansWebPageContext context) {
    }

    @Override
    public boolean onWebUrlLoad(ITitansWebPageContext context, WebUrlLoadParam param) {
        // False reports the url load as not handled by this plug-in.
        return false;
    }

    @Override
    public boolean onWebOverrideUrlLoading(ITitansWebPageContext context, WebOverrideUrlLoadingParam param) {
        // Same as onWebUrlLoad: false leaves the override unhandled here.
        return false;
    }

    @Override
    public void onWebDoUpdateVisitedHistory(ITitansWebPageContext context, String url, boolean isReload) {
    }

    @Override
    public boolean onConsoleMessage(ITitansWebPageContext context, ConsoleMessage consoleMessage) {
        // False leaves the console message unhandled by this plug-in.
        return false;
    }

    @Override
    public void onReceivedWebResourceResponse(ITitansWebPageContext context, String url) {
    }

    @Override
    public WebResourceResponse onWebShouldInterceptRequest(ITitansWebPageContext context, WebResourceRequest request) {
        // Null supplies no replacement, so the request goes on as the page made it.
        return null;
    }

    @Override
    public WebResourceResponse onWebShouldInterceptRequest(ITitansWebPageContext context, String url) {
        return null;
    }

    @Override
    public void onWebReceivedHttpError(ITitansWebPageContext context, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    public void onWebReceivedError(ITitansWebPageContext context, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onWebReceivedError(ITitansWebPageContext context, String failingUrl, int errorCode, String description) {
    }

    @Override
    public boolean onWebReceivedSslError(ITitansWebPageContext context, SslErrorHandler handler, SslError error) {
        // False claims no SSL error, and the handler is never touched here.
        return false;
    }

    @Override
    public boolean openFileChooser(ITitansWebPageContext context, ValueCallback<Uri> callback, String acceptType, String capture) {
        // False means this plug-in shows no chooser; the callback is never invoked here.
        return false;
    }

    @Override
    public boolean onShowFileChooser(ITitansWebPageContext context, IWebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // Same as openFileChooser: false, and the array callback is left untouched.
        return false;
    }
}
