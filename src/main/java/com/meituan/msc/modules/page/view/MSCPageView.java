package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The view of one mini-program page: the renderer that draws it, the url it shows, and the page
 * holder it belongs to, which (re)loads its content. The renderer is not rebuilt (see
 * MSCWebViewRenderer): what is kept here is the page's state through a load and a reload.
 */
public class MSCPageView extends FrameLayout {

    /** The web view a native component put on the page (a WebViewContainer); weak, so it may go. */
    public volatile java.lang.ref.WeakReference<View> webViewRef;

    /** A page created for a url, with the query it was opened with. */
    /**
     * A page that is kept alive handed its JS instance back: the keepAlive#appRoute trace that
     * JSInstanceRunnable started on it ends.
     */
    public static void handleJSInstance(com.meituan.msc.jse.bridge.JSInstance instance) {
        if (instance instanceof com.meituan.msc.jse.bridge.CatalystInstanceImpl) {
            ((com.meituan.msc.jse.bridge.CatalystInstanceImpl) instance).stopTracer(false);
        }
    }

    /**
     * Whether a pull on the page belongs to its content rather than to pull-down refresh: while its
     * content is scrolled down from the top.
     */
    public boolean shouldBlockTouch() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content != null && content.canScrollVertically(-1);
    }

    public static final class AppPage {
        public final String url;
        public final Map<String, String> query;

        public AppPage(String url, Map<String, String> query) {
            this.url = url;
            this.query = query;
        }
    }

    /** The page holder: it creates the page for a url and loads it on a renderer. */
    public static class ParentPage {
        private long routeTime;
        private boolean hasLoaded;
        private int loadCount;
        private PageRenderer loadedRenderer;
        private boolean loadingHidden;

        public void setRouteTime(long routeTime) {
            this.routeTime = routeTime;
        }

        public long getRouteTime() {
            return routeTime;
        }

        /** Gets ready for a new load: nothing of the previous one counts as loaded. */
        public void prepareLoad() {
            hasLoaded = false;
            loadedRenderer = null;
        }

        public AppPage createPage(String url, boolean isTab, Map<String, String> query, boolean reLaunch) {
            return new AppPage(url, query);
        }

        /** The query parameters of url. */
        public Map<String, String> getPageQuery(String url) {
            Map<String, String> query = new HashMap<>();
            if (url != null) {
                Uri uri = Uri.parse(url.startsWith("/") ? "page://" + url : "page:///" + url);
                for (String name : uri.getQueryParameterNames()) {
                    query.put(name, uri.getQueryParameter(name));
                }
            }
            return query;
        }

        public void setHasLoaded(boolean hasLoaded) {
            this.hasLoaded = hasLoaded;
        }

        public boolean hasLoaded() {
            return hasLoaded;
        }

        public void loadPage(PageRenderer renderer, String url, long routeTime) {
            this.routeTime = routeTime;
            this.loadedRenderer = renderer;
            this.hasLoaded = true;
            loadCount++;
            MSCLogger.info("MSCPageView", "loadPage", url, loadCount);
        }

        /** The app hides the page's loading view itself (its hide mode is "manual"). */
        public void hide() {
            loadingHidden = true;
            MSCLogger.info("MSCPageView", "hide loading", loadedRenderer);
        }

        public boolean isLoadingHidden() {
            return loadingHidden;
        }

        public int getLoadCount() {
            return loadCount;
        }

        public PageRenderer getLoadedRenderer() {
            return loadedRenderer;
        }
    }

    public final MSCEngine runtime;
    private final ParentPage parentPage;
    /** The full-screen view (a video) the page's web view shows over the window; null when none. */
    public FrameLayout fullscreenContainer;
    /** The window's UI flags from before the full-screen view, restored when it goes. */
    public int immersiveModeState;
    private PageRenderer renderer;
    private String url;
    private String contentUrl;
    private AppPage appPage;
    /** Whether the page's script listens to its scroll events (onPageScroll). */
    public volatile boolean scrollListenEnabled;
    private boolean immediateReload;
    private boolean reloading;

    public MSCPageView(Context context, MSCEngine runtime, PageRenderer renderer, ParentPage parentPage, String url) {
        super(context);
        this.runtime = runtime;
        this.renderer = renderer;
        this.parentPage = parentPage;
        this.url = url;
        this.contentUrl = url;
    }

    public PageRenderer getRenderer() {
        return renderer;
    }

    public MSCEngine getRuntime() {
        return runtime;
    }

    public ParentPage getParentPage() {
        return parentPage;
    }

    public String getUrl() {
        return url;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** Whether a reload rebuilds the page at once (the page is shown) or on its next show. */
    public boolean isImmediateReload() {
        return immediateReload;
    }

    public void setImmediateReload(boolean immediateReload) {
        this.immediateReload = immediateReload;
    }

    public void prepareForReload() {
        reloading = true;
    }

    public boolean isReloading() {
        return reloading;
    }

    /** Lets go of the renderer with renderId; another id leaves the page's renderer in place. */
    public void releaseRenderer(int renderId) {
        if (renderer != null && renderer.getRenderId() == renderId) {
            renderer.resetRenderState();
        }
    }

    public void releaseContent() {
        removeAllViews();
        appPage = null;
    }

    public void detach() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    public void setupAppPage(AppPage page) {
        this.appPage = page;
    }

    public AppPage getAppPage() {
        return appPage;
    }

    public void finishReloadSetup() {
        reloading = false;
    }
}
