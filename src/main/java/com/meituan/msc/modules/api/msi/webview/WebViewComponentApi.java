package com.meituan.msc.modules.api.msi.webview;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.MSCNativeViewApi;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;

/**
 * Native view API for "webView": a page's web-view component, which shows a web page in the
 * mini-program page and tells it of the page's loads and messages.
 */
@MsiApiEnv(name = "msc")
public class WebViewComponentApi extends MSCNativeViewApi<WebViewContainer, WebViewComponentParam> {

    @Override
    public final WebViewContainer createView(MsiContext msiContext, JsonObject extraData, WebViewComponentParam param) {
        return new WebViewContainer(engine, msiContext, extraData, param, getPageById(msiContext.getPageId()));
    }

    /** Loads the new src when it differs from the page shown. */
    @Override
    public final boolean updateView(MsiContext msiContext, View view, int viewId, int pageId, JsonObject extraData,
                                    WebViewComponentParam param) {
        WebViewContainer container = (WebViewContainer) view;
        if (param != null && !TextUtils.isEmpty(param.src) && !param.src.equals(container.getUrl())) {
            ((ChromeWebViewDelegate) container.webViewDelegate).webView.loadUrl(param.src);
        }
        return true;
    }

    @Override
    public final void removeView(MsiContext msiContext, View view, int viewId, JsonObject extraData,
                                 WebViewComponentParam param) {
        super.removeView(msiContext, view, viewId, extraData, param);
        ((WebViewContainer) view).destroyWebView();
    }

    @MsiApiMethod(name = "webView", onUiThread = true, request = WebViewComponentParam.class)
    public void beforeOperation(WebViewComponentParam param, MsiContext msiContext) {
        handleOperation(msiContext, param);
    }

    /** The web page posted a message ({data}). */
    @MsiApiMethod(name = "onWebViewPostMessage", isCallback = true)
    public void onWebViewPostMessage(MsiContext msiContext) {
    }

    /** The web page failed to load ({src, errorCode, errorMsg}). */
    @MsiApiMethod(name = "onWebviewError", isCallback = true)
    public void onWebviewError(MsiContext msiContext) {
    }

    /** The web page started loading ({src}). */
    @MsiApiMethod(name = "onWebviewStartLoad", isCallback = true)
    public void onWebviewStartLoad(MsiContext msiContext) {
    }

    /** The web page finished loading ({src}). */
    @MsiApiMethod(name = "onWebviewFinishLoad", isCallback = true)
    public void onWebviewFinishLoad(MsiContext msiContext) {
    }
}
