package com.meituan.msc.modules.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.modules.container.PageRoute;
import com.meituan.msc.modules.reporter.MSCLogger;

/** The view of one page in a container: the frame the page's content is laid out in. */
public class PageManager extends FrameLayout {

    private volatile PageView curPageModule;
    public final String tag = "PageManager@" + Integer.toHexString(hashCode());
    /** Whether the stack put this page back on top instead of making a new one. */
    public volatile boolean reused;
    public volatile boolean isWidget;
    private final int viewId = View.generateViewId();
    private volatile PageStackManager stack;
    private volatile PageRoute route;
    private volatile long routeTime;

    public PageManager(Context context) {
        super(context);
    }

    /** The page this view shows; null before one is attached. */
    public PageView getCurPageModule() {
        return curPageModule;
    }

    /** Lays the page out again (after its scale or size changed); force also redraws it at once. */
    public void refresh(boolean force) {
        requestLayout();
        if (force) {
            invalidate();
        }
    }

    public int getViewId() {
        return viewId;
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
        this.route = route;
        this.routeTime = routeTime;
        this.isWidget = isWidget;
    }

    /** The page leaves its stack and its parent view; reason tells why (1: a reLaunch). */
    public void onPageRemoved(int reason) {
        MSCLogger.info(tag, "onPageRemoved", viewId, reason);
        PageStackManager owner = stack;
        stack = null;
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
}
