package com.meituan.msc.modules.page.render.webview;

/**
 * The cache of page web views. The web-view renderer is not rebuilt (see MSCWebViewRenderer); what
 * remains here is when a web view is made: ahead of time, or when a route opens a page.
 */
public final class WebViewCacheManager {

    private WebViewCacheManager() {
    }

    /** When a page's web view is created. */
    public enum WebViewCreateScene {
        PRE_CREATE,
        CREATE_AT_ROUTE
    }
}
