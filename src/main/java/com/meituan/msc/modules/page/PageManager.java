package com.meituan.msc.modules.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.modules.container.PageRoute;
import com.meituan.msc.modules.reporter.MSCLogger;

/** The view of one page in a container: the frame the page's content is laid out in. */
public class PageManager extends FrameLayout implements com.meituan.msc.modules.page.transition.WebViewPageContext {

    private volatile PageView curPageModule;
    public final String tag = "PageManager@" + Integer.toHexString(hashCode());
    /** Whether the stack put this page back on top instead of making a new one. */
    public volatile boolean reused;
    public volatile boolean isWidget;
    private final int viewId = View.generateViewId();
    private volatile PageStackManager stack;
    private volatile PageRoute route;
    private volatile long routeTime;
    /** The runtime of the stack the page is on; null before it is put on one and after it leaves. */
    public volatile com.meituan.msc.modules.engine.MSCEngine runtime;
    /** A configuration change waiting for ConfigChangeTask, with the new dip scale (null: unchanged). */
    public volatile android.content.res.Configuration pendingConfiguration;
    public volatile Float pendingScale;
    /** The page's view, which holds its web view; null before one is attached. */
    public volatile com.meituan.msc.modules.page.view.MSCPageView webViewHolder;
    /** The container the page is shown in; null before it is put in one. */
    public volatile com.meituan.msc.modules.container.IContainer host;
    /** Whether a native view asked to show below the page's content (its under-cover layer). */
    public volatile boolean sinkMode;

    public PageManager(Context context) {
        super(context);
    }

    /** The page this view shows; null before one is attached. */
    public PageView getCurPageModule() {
        return curPageModule;
    }

    /** The page this view shows, as the loading view checks its render; null before one is attached. */
    public PageView getCurrentViewWrapper() {
        return curPageModule;
    }

    /** The path of the route the page shows; null before it is put on a stack. */
    public String getRoutePath() {
        PageRoute route = this.route;
        return route != null ? route.url : null;
    }

    /** The reporter of the page's renderer; null before a page is attached. */
    public com.meituan.msc.modules.reporter.PageReporter getPageReporter() {
        PageView page = curPageModule;
        return page != null && page.getRenderer() != null ? page.getRenderer().getEventBus() : null;
    }

    /** Whether the page is on a stack (between its attach and its removal). */
    public boolean isActive() {
        return stack != null;
    }

    /** Lays the page out again (after its scale or size changed); force also redraws it at once. */
    public void refresh(boolean force) {
        requestLayout();
        if (force) {
            invalidate();
        }
    }

    /** Lays page out for configuration; a new dip scale (non-null) also redraws it at once. */
    public static void applyConfiguration(PageManager page, android.content.res.Configuration configuration, Float scale) {
        page.dispatchConfigurationChanged(configuration);
        page.refresh(scale != null);
    }

    public int getViewId() {
        return viewId;
    }

    /** The transition the page comes in with, by its page's transition config. */
    @Override
    public android.animation.LayoutTransition getPushTransition() {
        PageView page = curPageModule;
        return com.meituan.msc.modules.page.transition.PageTransitionFactory.createPushTransition(
                page != null ? page.getTransition() : null);
    }

    /** The transition the page goes out with, by its page's transition config. */
    @Override
    public android.animation.LayoutTransition getPopTransition() {
        PageView page = curPageModule;
        return com.meituan.msc.modules.page.transition.PageTransitionFactory.createPopTransition(
                page != null ? page.getTransition() : null, this);
    }

    /** The route the page shows; null before it is put on a stack. */
    public PageRoute getRoute() {
        return route;
    }

    public long getRouteTime() {
        return routeTime;
    }

    final void attach(PageStackManager stack, PageRoute route, long routeTime, boolean isWidget) {
        this.stack = stack;
        this.runtime = stack.getRuntime();
        this.route = route;
        this.routeTime = routeTime;
        this.isWidget = isWidget;
        if (curPageModule == null) {
            curPageModule = new ContainerPageModule(this);
        }
    }

    /** How many pages its stack holds (0 off a stack). */
    public int getStackDepth() {
        PageStackManager owner = stack;
        return owner != null ? owner.getPageCount() : 0;
    }

    /** The page leaves its stack and its parent view; reason tells why (1: a reLaunch). */
    public void onPageRemoved(int reason) {
        MSCLogger.info(tag, "onPageRemoved", viewId, reason);
        PageStackManager owner = stack;
        stack = null;
        runtime = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (owner != null) {
            owner.onPageRemoved(this);
        }
    }

    public void onReLaunch(PageRoute route) {
        this.route = route;
    }

    public void onRedirectTo(PageRoute route) {
        this.route = route;
    }

    /** A reused page drops what its last use left: its views, and it counts as new again. */
    public void resetForReuse() {
        removeAllViews();
        reused = false;
    }

    /** Applies the configuration change that waits for the page, if any (as ConfigChangeTask does). */
    public static void runPendingTask(PageManager pageManager) {
        new ConfigChangeTask(pageManager).run();
    }

    /** The page's layered refresh layout, which holds its native view layers; null before a page is attached. */
    public com.meituan.msc.modules.page.widget.MultiLayerRefreshLayout getSwipeRefreshLayout() {
        PageView page = curPageModule;
        return page instanceof ContainerPageModule ? ((ContainerPageModule) page).refreshLayout : null;
    }

    /** A native layer is about to change: the page is laid out again to measure it. */
    public void prepareNativeLayer() {
        refresh(false);
    }

    /** Sink mode: the page's view draws no background, so the under-cover layer shows through it. */
    public void applySinkMode() {
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        if (webViewHolder != null) {
            webViewHolder.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /** The native view viewId on the page's layers (a native layer with id layerId, or any for -1); null for none. */
    public View findNativeView(int viewId, int layerId) {
        com.meituan.msc.modules.page.widget.MultiLayerRefreshLayout layout = getSwipeRefreshLayout();
        if (layout == null) {
            return null;
        }
        com.meituan.msc.modules.page.view.CoverViewWrapper wrapper = null;
        if (layerId == -1) {
            wrapper = com.alipay.sdk.m.l0.c_2.n(layout.getCoverViewContainer(), viewId);
            if (wrapper == null) {
                wrapper = com.alipay.sdk.m.l0.c_2.n(layout.getUnderCoverViewContainer(), viewId);
            }
        }
        if (wrapper == null) {
            wrapper = layout.findCoverView(viewId, layerId);
        }
        return wrapper != null ? wrapper.getContent() : null;
    }
}
