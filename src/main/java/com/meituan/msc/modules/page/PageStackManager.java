package com.meituan.msc.modules.page;

import android.content.Context;
import android.view.View;

import com.meituan.msc.modules.container.PageRoute;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.widget.LoadingDialog2;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one container, bottom to top. Only the top page is shown; changes made inside a
 * page transaction are shown once it ends. A page that is removed leaves the stack.
 */
public class PageStackManager {

    /** The event posted on the runtime's event bus when a page starts (data: its view id). */
    public static final String EVENT_PAGE_START = "onPageStart";
    private static final int REMOVED_BY_REDIRECT = 2;

    public final String tag = "PageStackManager@" + Integer.toHexString(hashCode());
    public final PageTransaction pageTransaction = new PageTransaction();
    public volatile LoadingDialog2 loadingDialog;
    private final Context context;
    private final MSCEngine runtime;
    private final List<PageManager> pages = new ArrayList<>();

    public PageStackManager(Context context, MSCEngine runtime) {
        this.context = context;
        this.runtime = runtime;
    }

    public MSCEngine getRuntime() {
        return runtime;
    }

    public synchronized int getPageCount() {
        return pages.size();
    }

    /** The page on top; null when the stack is empty. */
    public synchronized PageManager getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * Puts a page for the route on top: reusePage when one is given (it is marked reused), else a
     * new one. routeTime is when the route was asked for (now when null).
     */
    public PageManager createPage(PageRoute route, PageManager reusePage, Long routeTime, Boolean isWidget) {
        PageManager page = reusePage != null ? reusePage : new PageManager(context);
        page.reused = reusePage != null;
        page.attach(this, route, routeTime != null ? routeTime : System.currentTimeMillis(), Boolean.TRUE.equals(isWidget));
        synchronized (this) {
            pages.remove(page);
            pages.add(page);
        }
        showTopPage();
        return page;
    }

    /** Puts the page a redirect opens on top; isOnlyPage tells it replaces the only page. */
    public PageManager createRedirectPage(PageRoute route, PageManager reusePage, boolean isOnlyPage, Boolean isWidget) {
        MSCLogger.info(tag, "createRedirectPage", route.url, "onlyPage", isOnlyPage);
        return createPage(route, reusePage, null, isWidget);
    }

    public void removePageAt(int index) {
        PageManager page;
        synchronized (this) {
            page = pages.get(index);
        }
        page.onPageRemoved(REMOVED_BY_REDIRECT);
    }

    final void onPageRemoved(PageManager page) {
        synchronized (this) {
            pages.remove(page);
        }
        showTopPage();
    }

    /** Before the first page starts: the loading shown while its package loaded goes away. */
    public void prepareStartPage() {
        LoadingDialog2 dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows the top page and hides the others, unless a transaction is open. */
    final void showTopPage() {
        if (pageTransaction.isOpen()) {
            return;
        }
        List<PageManager> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(pages);
        }
        for (int i = 0; i < snapshot.size(); i++) {
            snapshot.get(i).setVisibility(i == snapshot.size() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    /** Tells the runtime that the page started, opened as openType. */
    public static void notifyPageStart(PageStackManager stackManager, PageManager page, String openType, int viewId) {
        MSCLogger.info(stackManager.tag, "onPageStart", openType, viewId);
        if (stackManager.runtime != null) {
            stackManager.runtime.getEventBus().post(EVENT_PAGE_START, viewId, openType);
        }
    }

    /** Groups page additions and removals so that only their outcome is shown. */
    public final class PageTransaction {
        private int depth;

        public void begin() {
            synchronized (PageStackManager.this) {
                depth++;
            }
        }

        public void end() {
            synchronized (PageStackManager.this) {
                depth = Math.max(0, depth - 1);
            }
            showTopPage();
        }

        boolean isOpen() {
            synchronized (PageStackManager.this) {
                return depth > 0;
            }
        }
    }

    /** The start of a route's first page, run on the UI thread (StartPageTask). */
    public static final class StartPageTaskOfRoute {
        public final String tag;
        public final PageStackManager pageStackManager;
        public final int pageId;
        public final Runnable startRunnable;

        public StartPageTaskOfRoute(PageStackManager pageStackManager, int pageId, Runnable startRunnable) {
            this.tag = "StartPageTaskOfRoute@" + pageId;
            this.pageStackManager = pageStackManager;
            this.pageId = pageId;
            this.startRunnable = startRunnable;
        }
    }
}
