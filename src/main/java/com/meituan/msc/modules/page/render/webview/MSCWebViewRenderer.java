package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.reporter.MSCLogger;

import com.meituan.msc.modules.page.PageListener;
import com.meituan.msc.modules.page.render.BasePageRenderer;

import org.json.JSONObject;
import android.content.Context;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RenderInterface;
import com.meituan.msc.modules.page.render.RendererType;

/**
 * The web-view page renderer. The renderer that draws a page from the app's templates is not
 * rebuilt: this plain stand-in keeps its binding to the runtime, so the page code around it runs.
 */
public class MSCWebViewRenderer extends BaseWebViewRenderer implements RenderInterface {

    public final String tag = "MSCWebViewRenderer@" + Integer.toHexString(hashCode());
    public volatile Context context;
    public volatile MSCEngine engine;
    /** The id of the page this renderer draws; -1 before it is bound to one. */
    public volatile int pageId = -1;
    /** The width (dp) the page asked to be laid out at; 0 for the window's width. */
    public volatile int customWidth;

    @Override
    public void init(Context context, MSCEngine engine) {
        this.context = context;
        this.engine = engine;
        this.moduleManager = engine;
        if (webViewWrapper == null) {
            // The page's web view: the one made ahead, if any, else a new one from the runtime's factory.
            WebViewCacheManager cache = WebViewCacheManager.getInstance();
            PageWebView webView;
            synchronized (cache) {
                webView = cache.cachedWebView;
                cache.cachedWebView = null;
            }
            if (webView == null) {
                webView = engine.webViewFactory.create(context, engine.getRuntimeInfo(), "msc-page");
                webView.setCreateScene(WebViewCacheManager.WebViewCreateScene.CREATE_AT_ROUTE);
            }
            webViewWrapper = webView;
        }
    }

    /** Whose modules the page's scripts call: the runtime's. */
    public volatile MSCEngine moduleManager;

    /** Set while the page's web view is being recycled; only its first script call then goes through. */
    public volatile boolean recycling;

    public boolean isRecycling() {
        return recycling;
    }

    @Override
    public RendererType getType() {
        return RendererType.WEBVIEW;
    }

    public MSCEngine getRuntime() {
        return engine;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isCustomWidth() {
        return customWidth > 0;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    /** Tells the page of the window's new scale and size (its onScreenAdaptationChange event). */
    public void dispatchScreenAdaptationChange(JSONObject info) {
        MSCEngine runtime = engine;
        if (runtime != null) {
            runtime.getEventBus().post(PageListener.EVENT_SCREEN_ADAPTATION, info, pageId);
        }
    }

    /** The state the page is shown again with; null until one is restored. */
    public volatile android.os.Bundle restoredState;
    /** How many times the page's resources were asked to be preloaded. */
    public volatile int resourcePreloads;

    /** Shows the page again with what it saved (the renderer draws nothing here: it keeps it for the page). */
    public void restoreState(android.os.Bundle savedState) {
        this.restoredState = savedState;
    }

    /** Preloads the page's resources once its package is there; the web-view renderer is not rebuilt, so it only counts. */
    public void preloadResource() {
        resourcePreloads++;
        MSCLogger.info(tag, "preloadResource", pageId);
    }

    /** The names of the packages injected into the page's web view, in order. */
    public final java.util.List<String> injectedPackages = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Injects packageInfo into the page's web view (pagePath: the page it serves, null for the whole
     * package; basePackageName: the base package it runs on) and tells callback the package's name.
     * The web view runs no script here, so injecting records the package. autoStart: the page
     * starts once it is in.
     */
    public void injectPackage(com.meituan.msc.modules.update.bean.PackageInfoWrapper packageInfo,
                              com.meituan.msc.modules.engine.PreloadResultCallback callback,
                              String basePackageName, String pagePath, boolean autoStart) {
        if (packageInfo == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("no package to inject over " + basePackageName));
            }
            return;
        }
        injectedPackages.add(packageInfo.getPackageName());
        MSCLogger.info(tag, "injectPackage", packageInfo.getPackageName(), basePackageName, pagePath, autoStart);
        if (callback != null) {
            callback.onReceiveValue(packageInfo.getPackageName());
        }
    }

    /** Made ahead by a page preload, before its page opened. */
    public volatile boolean preloaded;
    /** The page's container is in the foreground. */
    public volatile boolean resumed;
    private final java.util.Set<String> preloadedPages = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
    private final java.util.Set<String> readyPages = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
    private volatile java.util.List<String> pendingPaths;
    private volatile ExceptionCallback exceptionCallback;
    /** The page the renderer shows now, and whether it is the launch's first page. */
    public volatile String currentPage;
    public volatile boolean firstPage;

    public void markResumed() {
        resumed = true;
    }

    /**
     * Tells the page it starts (its onPageStart event, with the renderer's page id); preSend: sent
     * ahead by the launch, before the page opens.
     */
    public void sendOnPageStart(String pagePath, boolean preSend) {
        preloadedPages.add(pagePath);
        MSCLogger.info(tag, "sendOnPageStart", pagePath, preSend, resumed);
        MSCEngine runtime = engine;
        if (runtime != null) {
            runtime.getEventBus().post(com.meituan.msc.modules.page.PageStackManager.EVENT_PAGE_START, pageId, pagePath);
        }
    }

    @Override
    public java.util.Set<String> getPreloadedPages() {
        return preloadedPages;
    }

    @Override
    public java.util.Set<String> getReadyPages() {
        return readyPages;
    }

    /** Pending while paths wait for their packages. */
    @Override
    public boolean isPending() {
        java.util.List<String> paths = pendingPaths;
        return paths != null && !paths.isEmpty();
    }

    @Override
    public boolean isPreloadEnabled() {
        return com.meituan.msc.modules.preload.MSCHornPreloadConfig.isPreloadEnabled();
    }

    /** The system web view's remote debugging is never turned on by the renderer. */
    @Override
    public boolean isWebViewDebug() {
        return false;
    }

    /** The web view the page is drawn in, made when the renderer is initialized. */
    public volatile PageWebView webViewWrapper;

    public PageWebView getWebViewWrapper() {
        return webViewWrapper;
    }

    /** The task that loads the page's template, while one waits to run; null otherwise. */
    public volatile LoadHtmlTask loadHtmlTask;

    /** Before the template loads: the web view gets the runtime its page scripts call. */
    public void prepareHtmlLoad() {
        PageWebView webView = webViewWrapper;
        if (webView != null && engine != null) {
            webView.attachEngine(engine);
        }
    }

    /** The scripts handed to the page before its template loaded run in the loaded page, in order. */
    public void injectPreloadScripts() {
        PageWebView webView = webViewWrapper;
        if (webView != null) {
            for (String script : evaluatedScripts) {
                webView.evaluateJavascript(WebViewScript.create(script), null);
            }
        }
    }

    @Override
    public BasePageRenderer attachWebView(ExceptionCallback exceptionCallback) {
        this.exceptionCallback = exceptionCallback;
        return this;
    }

    /** The page loaded: it is ready, and callback hears its path. */
    @Override
    public void onPageLoaded(com.meituan.msc.modules.engine.PreloadResultCallback callback) {
        loaded = true;
        if (currentPage != null) {
            readyPages.add(currentPage);
        }
        if (callback != null) {
            callback.onReceiveValue(currentPage);
        }
    }

    @Override
    public void updatePageState(com.meituan.msc.modules.engine.PreloadResultCallback callback, boolean markInvisible) {
        setVisible(!markInvisible);
        if (callback != null) {
            callback.onReceiveValue(currentPage);
        }
    }

    @Override
    public void setPageCurrent(String route, boolean isFirstPage) {
        this.currentPage = route;
        this.firstPage = isFirstPage;
    }

    @Override
    public void setPendingPaths(java.util.List<String> pendingPaths) {
        this.pendingPaths = pendingPaths;
    }

    /** The data the page was last updated with (after its web view reloaded); null before. */
    public volatile java.util.Map<String, Object> pageData;

    /** Keeps the data a reloaded page came back with; the renderer draws nothing here. */
    public void updatePageData(java.util.HashMap<String, Object> data) {
        this.pageData = data;
    }

    /** The scripts handed to the page, in order, as their javascript: text. */
    public final java.util.List<String> evaluatedScripts = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What the renderer draws of its page; a new one stands for each page it takes. */
    public static final class WebViewRenderData {
        /** The page's path; null before the renderer has a page. */
        public volatile String pageInfo;
    }

    public volatile WebViewRenderData renderData = new WebViewRenderData();

    /** Counts the routes the renderer's page took, so a deferred send can tell it is stale. */
    public volatile int routeId;

    public int getRouteId() {
        return routeId;
    }

    /** Tells the runtime's app state the page was routed to (onAppRoute). */
    public void sendOnAppRoute(com.meituan.msc.modules.page.render.AppRouteParam route) {
        com.meituan.msc.modules.api.legacy.appstate.AppStateModule appState =
                engine.getModule(com.meituan.msc.modules.api.legacy.appstate.AppStateModule.class);
        if (appState != null) {
            appState.onAppRoute(route.getRoutePath(), route.getPageId());
        }
    }

    /** Hands bridge calls and callbacks to the page's scripts. */
    public final RendererScriptEvaluator scriptEvaluator = new RendererScriptEvaluator(this,
            new com.meituan.msc.util.perf.LegacyPerfTrace(), new com.meituan.msc.modules.metrics.MetricsCollector());

    /** Hands a script to the page: started tells it begins, and callback hears no value. */
    public void evaluateScript(com.cmic.sso.sdk.c.b.g script, @androidx.annotation.Nullable android.webkit.ValueCallback callback,
                               @androidx.annotation.Nullable ClearAllRunnable started) {
        if (started != null) {
            started.onStart();
        }
        executeScript(script, callback);
    }

    /**
     * Runs a script in the page: in its web view once the template is loaded; before that it waits
     * in evaluatedScripts, which the load injects.
     */
    @SuppressWarnings("unchecked")
    public void executeScript(com.cmic.sso.sdk.c.b.g script, @androidx.annotation.Nullable android.webkit.ValueCallback callback) {
        evaluatedScripts.add(script.toJavascript(false));
        PageWebView webView = webViewWrapper;
        if (webView != null && loadStage.isAtLeast(LoadStage.HTML_LOADED)) {
            webView.evaluateJavascript(script, null);
        }
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    /** The app's build settings as the page scripts read them (the APP_METADATA global). */
    public static final class MetaInfoConfig {
        public final String productType;

        public MetaInfoConfig(MSCAppMetaInfo.AdvanceBuildConfig config) {
            this.productType = config.getProductType();
        }
    }
}
