package com.meituan.msc.modules.api.msi.webview;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.view.NativeLifecycleInterceptor;

/** Makes the web view of a web-view component on one engine and follows its page's lifecycle. */
public abstract class WebViewDelegate {

    /** Makes the component's web view and starts loading the page's URL. */
    public abstract View createWebView(MsiContext msiContext, JsonObject arg, WebViewComponentParam param);

    /** What the component does on its page's hide, show and back press. */
    public abstract NativeLifecycleInterceptor getViewDelegate();

    public abstract void setProgressController(WebViewProgressController progressController);

    /** How long making the web view took, in milliseconds. */
    public abstract long getWebViewInitTime();

    /** Whether the web view can carry out action ("goBack" while it has a page to go back to). */
    public abstract boolean canExecute(String action);
}
