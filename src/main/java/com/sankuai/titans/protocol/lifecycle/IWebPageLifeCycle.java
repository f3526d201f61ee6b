/*
 * Declares the page steps a plug-in hands the container through getWebPageLifeCycle, each taking
 * the page's context first and then the platform's WebView types (WebResourceRequest, SslError,
 * ConsoleMessage, ValueCallback). Request interception and received errors come in two overloads
 * each, one with a WebResourceRequest and one with plain strings, so an implementer covers both.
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
 * Lifecycle of a web page, told to each plug-in. A true result from a boolean step means the
 * plug-in has handled it; a non-null response replaces the page's request.
 */
public interface IWebPageLifeCycle {

    void onWebPageStarted(ITitansWebPageContext context, String url, Bitmap favicon);

    void onWebPageFinish(ITitansWebPageContext context);

    /**
     * The url comes wrapped in a param object rather than as a bare string.
     */
    boolean onWebUrlLoad(ITitansWebPageContext context, WebUrlLoadParam param);

    boolean onWebOverrideUrlLoading(ITitansWebPageContext context, WebOverrideUrlLoadingParam param);

    void onWebDoUpdateVisitedHistory(ITitansWebPageContext context, String url, boolean isReload);

    boolean onConsoleMessage(ITitansWebPageContext context, ConsoleMessage consoleMessage);

    void onReceivedWebResourceResponse(ITitansWebPageContext context, String url);

    WebResourceResponse onWebShouldInterceptRequest(ITitansWebPageContext context, WebResourceRequest request);

    /**
     * This overload carries only the url, without method or headers.
     */
    WebResourceResponse onWebShouldInterceptRequest(ITitansWebPageContext context, String url);

    void onWebReceivedHttpError(ITitansWebPageContext context, WebResourceRequest request, WebResourceResponse errorResponse);

    void onWebReceivedError(ITitansWebPageContext context, WebResourceRequest request, WebResourceError error);

    /**
     * The older overload gets the error's code and description apart; the other gets them wrapped
     * in a WebResourceError.
     */
    void onWebReceivedError(ITitansWebPageContext context, String failingUrl, int errorCode, String description);

    /**
     * The handler is the container's own SslErrorHandler type, not the platform's.
     */
    boolean onWebReceivedSslError(ITitansWebPageContext context, SslErrorHandler handler, SslError error);

    boolean openFileChooser(ITitansWebPageContext context, ValueCallback<Uri> callback, String acceptType, String capture);

    /**
     * Unlike openFileChooser, the callback takes an array, so several files can come back; it also
     * gets the page's IWebView and the chooser params.
     */
    boolean onShowFileChooser(ITitansWebPageContext context, IWebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);
}
