package com.meituan.msc.modules.page.render.webview;

/**
 * The cache of page web views. The web-view renderer is not rebuilt (see MSCWebViewRenderer); what
 * remains here is when a web view is made: ahead of time, or when a route opens a page.
 */
public final class WebViewCacheManager {

    private static final WebViewCacheManager INSTANCE = new WebViewCacheManager();

    /** Set when web views can't be made in this process: no web view is made ahead then. */
    public static volatile boolean degraded;

    /** The page web view made ahead in the background, taken by the next page; null when none. */
    public volatile PageWebView cachedWebView;

    /**
     * Whether a web view of each type was made and reported in this process (the system vendor
     * type counts as the Chrome one).
     */
    public static final java.util.Map<WebViewType, Boolean> initializedTypes = new java.util.concurrent.ConcurrentHashMap<>();

    static {
        for (WebViewType type : WebViewType.values()) {
            initializedTypes.put(type, false);
        }
    }

    private WebViewCacheManager() {
    }

    /**
     * Makes a page web view for pageUrl, starting in preloadState (null: none): the web kernel's
     * page web view, which runs on the system WebView.
     */
    public PageWebView createWebView(android.content.Context context, String pageUrl,
                                     WebViewFirstPreloadStateManager.PreloadState preloadState) {
        PageWebView webView = new com.meituan.msc.modules.page.render.webview.impl.MTWebViewImpl(context, null);
        if (preloadState != null) {
            webView.setPreloadState(preloadState);
        }
        return webView;
    }

    public static WebViewCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the scene's web view is the vendor web engine. That engine is not in this build, so
     * every scene uses the system (Chrome) web view.
     */
    public boolean useMtWebView(String scene) {
        return false;
    }

    /** Which web view engine a page's web view runs on. */
    public enum WebViewType {
        CHROME,
        MT_WEB_VIEW,
        MT_WEB_VIEW_SYSTEM
    }

    /** When a page's web view is created. */
    public enum WebViewCreateScene {
        PRE_CREATE,
        CREATE_AT_ROUTE
    }
}
