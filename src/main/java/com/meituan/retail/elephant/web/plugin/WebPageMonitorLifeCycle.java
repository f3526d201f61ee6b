/*
 * Watches one web page's load events and writes a log line for each through
 * WebViewUrlUtils.logLoad. It never changes loading: each boolean hook returns false and each
 * intercept hook returns null. Load errors are the only events also passed to
 * WebViewErrorReporter. The String-based error hook reports every failure, while the request-based
 * one reports only main-frame failures, so subresource errors are only logged. HTTP and SSL errors
 * are logged and never reported.
 */
package com.meituan.retail.elephant.web.plugin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.meituan.retail.elephant.web.utils.monitor.WebViewErrorReporter;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.protocol.context.ITitansWebPageContext;
import com.sankuai.titans.protocol.lifecycle.WebOverrideUrlLoadingParam;
import com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter;
import com.sankuai.titans.protocol.lifecycle.WebUrlLoadParam;
import com.sankuai.titans.protocol.utils.SslErrorHandler;
import com.sankuai.titans.protocol.utils.WebResourceError;
import com.sankuai.titans.protocol.webcompat.IWebView;

public class WebPageMonitorLifeCycle extends WebPageLifeCycleAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final boolean openFileChooser(ITitansWebPageContext iTitansWebPageContext, ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        return false;
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final boolean onShowFileChooser(ITitansWebPageContext iTitansWebPageContext, IWebView iWebView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final boolean onWebUrlLoad(ITitansWebPageContext iTitansWebPageContext, WebUrlLoadParam webUrlLoadParam) {
        Object[] objArr = {iTitansWebPageContext, webUrlLoadParam};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2519468)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2519468)).booleanValue();
        }
        WebViewUrlUtils.logLoad("onWebUrlLoad:" + webUrlLoadParam.getUrl());
        return false;
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final boolean onWebOverrideUrlLoading(ITitansWebPageContext iTitansWebPageContext, WebOverrideUrlLoadingParam webOverrideUrlLoadingParam) {
        Object[] objArr = {iTitansWebPageContext, webOverrideUrlLoadingParam};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8055366)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8055366)).booleanValue();
        }
        WebViewUrlUtils.logLoad("onWebOverrideUrlLoading:" + webOverrideUrlLoadingParam.getUrl());
        return false;
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final void onWebDoUpdateVisitedHistory(ITitansWebPageContext iTitansWebPageContext, String url, boolean isReload) {
        // The boolean is put into the patch argument array as a Byte, 1 for true and 0 for false,
        // because the array holds objects.
        Object[] objArr = {iTitansWebPageContext, url, Byte.valueOf(isReload ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12534187)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12534187);
        } else {
            // Both the URL and the reload flag go into the log, so a reload can be told apart from
            // a new history entry.
            WebViewUrlUtils.logLoad("onWebDoUpdateVisitedHistory: " + url + ", isReload: " + isReload);
        }
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final boolean onConsoleMessage(ITitansWebPageContext iTitansWebPageContext, ConsoleMessage consoleMessage) {
        Object[] objArr = {iTitansWebPageContext, consoleMessage};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 772019)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 772019)).booleanValue();
        }
        // Only the message text is logged, not its level, source file or line.
        WebViewUrlUtils.logLoad("onConsoleMessage: " + consoleMessage.message());
        return false;
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final void onReceivedWebResourceResponse(ITitansWebPageContext iTitansWebPageContext, String url) {
        Object[] objArr = {iTitansWebPageContext, url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 229657)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 229657);
        } else {
            // Logs just the URL of each resource whose response arrived; the response itself is
            // not passed to this hook.
            WebViewUrlUtils.logLoad("onReceivedWebResourceResponse:" + url);
        }
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final void onWebPageFinish(ITitansWebPageContext iTitansWebPageContext) {
        Object[] objArr = {iTitansWebPageContext};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8065130)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8065130);
        } else {
            // Uses the URL from the page context, since this hook gets no URL parameter; after
            // redirects this can differ from the URL logged in onWebPageStarted.
            WebViewUrlUtils.logLoad("onWebPageFinish:" + iTitansWebPageContext.getUrl());
        }
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public void onWebPageStarted(ITitansWebPageContext iTitansWebPageContext, String url, Bitmap bitmap) {
        Object[] objArr = {iTitansWebPageContext, url, bitmap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15097627)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15097627);
        } else {
            WebViewUrlUtils.logLoad("onWebPageStarted:" + url);
        }
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final void onWebReceivedHttpError(ITitansWebPageContext iTitansWebPageContext, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        Object[] objArr = {iTitansWebPageContext, webResourceRequest, webResourceResponse};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8390199)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8390199);
            return;
        }
        // Logs the status code and reason phrase, but HTTP errors are never passed to
        // WebViewErrorReporter.
        WebViewUrlUtils.logLoad("onWebReceivedHttpError:" + webResourceRequest.getUrl() + " errorCode:"
                + webResourceResponse.getStatusCode() + " errorDescription:" + webResourceResponse.getReasonPhrase());
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final WebResourceResponse onWebShouldInterceptRequest(ITitansWebPageContext iTitansWebPageContext, WebResourceRequest webResourceRequest) {
        Object[] objArr = {iTitansWebPageContext, webResourceRequest};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4421526)) {
            return (WebResourceResponse) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4421526);
        }
        // Returning null supplies no response of its own, so the request goes on to the network
        // unchanged.
        WebViewUrlUtils.logLoad("webview request intercept:" + webResourceRequest.getUrl());
        return null;
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final void onWebReceivedError(ITitansWebPageContext iTitansWebPageContext, String failingUrl, int errorCode, String description) {
        Object[] objArr = {iTitansWebPageContext, failingUrl, Integer.valueOf(errorCode), description};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 384812)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 384812);
            return;
        }
        // This String-based form reports every failure, with no main-frame filter, after the URL
        // is parsed back into a Uri for the reporter.
        WebViewUrlUtils.logLoad("onWebReceivedError:" + failingUrl + " errorCode:" + errorCode + " errorDescription:" + description);
        WebViewErrorReporter.reportError(Uri.parse(failingUrl), errorCode, description);
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final WebResourceResponse onWebShouldInterceptRequest(ITitansWebPageContext iTitansWebPageContext, String url) {
        Object[] objArr = {iTitansWebPageContext, url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6479762)) {
            return (WebResourceResponse) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6479762);
        }
        // Writes the same text as the request-based overload, so the log does not show which of
        // the two hooks fired.
        WebViewUrlUtils.logLoad("webview request intercept:" + url);
        return null;
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final boolean onWebReceivedSslError(ITitansWebPageContext iTitansWebPageContext, SslErrorHandler sslErrorHandler, SslError sslError) {
        Object[] objArr = {iTitansWebPageContext, sslErrorHandler, sslError};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13888999)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13888999)).booleanValue();
        }
        // Logs the URL and the primary SSL error code, then returns false without calling proceed
        // or cancel on the handler.
        WebViewUrlUtils.logLoad("onWebReceivedSslError:" + sslError.getUrl() + " errorCode:" + sslError.getPrimaryError());
        return false;
    }

    @Override // com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter
    public final void onWebReceivedError(ITitansWebPageContext iTitansWebPageContext, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Object[] objArr = {iTitansWebPageContext, webResourceRequest, webResourceError};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1567066)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1567066);
            return;
        }
        // Every failure is logged, including those for images, scripts and other subresources.
        WebViewUrlUtils.logLoad("onWebReceivedError:" + webResourceRequest.getUrl() + " errorCode:"
                + webResourceError.getErrorCode() + " errorDescription:" + webResourceError.getDescription());
        // Only a failure of the page itself is reported; for example, a failed image load writes a
        // log line, while a failed page load writes a log line and also reports the error.
        if (webResourceRequest.isForMainFrame()) {
            // getDescription returns a CharSequence, so it is turned into a String for the
            // reporter.
            WebViewErrorReporter.reportError(webResourceRequest.getUrl(), webResourceError.getErrorCode(), webResourceError.getDescription().toString());
        }
    }
}
