package com.meituan.msc.modules.api.msi.webview;

/** The web view a web-view component shows, whichever engine it runs on. */
public interface IWebView2 {

    void destroy();

    boolean canGoBack();

    String getUrl();
}
