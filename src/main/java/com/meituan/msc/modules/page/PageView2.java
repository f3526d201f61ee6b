package com.meituan.msc.modules.page;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.apploader.launchtasks.AppRouteTask;
import com.meituan.msc.modules.container.PageRoute;
import com.meituan.msc.modules.page.render.AppRouteParam;
import com.meituan.msc.modules.page.route.RoutePageTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of one container: pages opened by navigation, with the tab pages that
 * switchTab moves between.
 */
public class PageView2 {

    /** One page on the stack. */
    public static final class Page {
        private final String pagePath;
        private final boolean tabPage;
        public final long openTime;

        public Page(String pagePath, boolean tabPage, long openTime) {
            this.pagePath = pagePath;
            this.tabPage = tabPage;
            this.openTime = openTime;
        }

        public String getPagePath() {
            return pagePath;
        }

        public boolean isTabPage() {
            return tabPage;
        }
    }

    private final List<Page> pages = new ArrayList<>();
    private final List<String> tabPaths = new ArrayList<>();

    /** Declares the app's tab pages (the paths of its tab bar). */
    public final synchronized void setTabPaths(List<String> paths) {
        tabPaths.clear();
        if (paths != null) {
            for (String path : paths) {
                tabPaths.add(plainPath(path));
            }
        }
    }

    public final synchronized boolean isTabPath(String path) {
        return tabPaths.contains(plainPath(path));
    }

    public final synchronized int getPageCount() {
        return pages.size();
    }

    /** The page on top, or null when the stack is empty. */
    public final synchronized Page getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public final synchronized Page navigateTo(String path, long time, NavigationOptions options) {
        return open(path, time, "navigateTo");
    }

    /**
     * Puts the page path on top, opened as openType; on a container's page stack the page gets its
     * view and page module, as the container's start page does.
     */
    public final synchronized Page open(String path, long time, String openType) {
        Page page = new Page(path, isTabPath(path), time);
        pages.add(page);
        if (stack != null) {
            PageManager view = stack.createPage(new PageRoute(path, openType), null, time, Boolean.FALSE);
            showPage(view);
            PageStackManager.notifyPageStart(stack, view, openType, view.getViewId());
            if (!"appLaunch".equals(openType)) {
                // The launch's own graph sends the launch page's route.
                sendAppRoute(view, openType, time);
            }
        }
        return page;
    }

    /**
     * The runtime hears the route to the page (onAppRoute) from the route's RoutePageTask and the
     * AppRouteTask after it, as the launch's graph sends the launch page's.
     */
    private static void sendAppRoute(PageManager view, String openType, long time) {
        if (view == null || view.runtime == null) {
            return;
        }
        LaunchTracker tracker = new LaunchTracker(openType);
        RoutePageTask routeTask = new RoutePageTask(view.runtime, new AppRouteParam(view.getRoutePath(),
                view.getViewId(), time, openType, !"reLaunch".equals(openType), null));
        AppRouteTask appRouteTask = new AppRouteTask(view.runtime, view.getViewId());
        tracker.addTask(routeTask);
        tracker.addTask(appRouteTask, routeTask);
        LaunchTracker.startTask(tracker, appRouteTask);
    }

    /** Closes the top page; the last page is kept. Returns whether one was closed. */
    public final synchronized boolean navigateBack() {
        if (pages.size() <= 1) {
            return false;
        }
        pages.remove(pages.size() - 1);
        if (stack != null && pageManagers.size() > 1) {
            pageManagers.remove(pageManagers.size() - 1).onPageRemoved(0);
        }
        return true;
    }

    /** Puts the page path in place of the top page. */
    public final synchronized Page redirectTo(String path, long time, NavigationOptions options) {
        if (!pages.isEmpty()) {
            pages.remove(pages.size() - 1);
        }
        Page page = new Page(path, isTabPath(path), time);
        pages.add(page);
        if (stack != null) {
            new RedirectToTask(stack, new PageRoute(path, "redirectTo")).run();
            showPage(stack.getTopPage());
            sendAppRoute(stack.getTopPage(), "redirectTo", time);
        }
        return page;
    }

    /** Closes every page and opens the page path. */
    public final synchronized Page reLaunch(String path, long time, NavigationOptions options) {
        return replaceAll(new Page(path, isTabPath(path), time), "reLaunch");
    }

    /** Closes every page and shows the tab page path, as a tab bar tap does. */
    public final synchronized Page switchTab(String path, long time, NavigationOptions options) {
        return replaceAll(new Page(path, true, time), "switchTab");
    }

    /** The stack's pages below the top close; the ReLaunchTask puts the page's view in place of the top. */
    private Page replaceAll(Page page, String openType) {
        pages.clear();
        pages.add(page);
        if (stack != null) {
            while (pageManagers.size() > 1) {
                pageManagers.remove(0).onPageRemoved(1);
            }
            new ReLaunchTask(stack, new PageRoute(page.getPagePath(), openType)).run();
            showPage(stack.getTopPage());
            sendAppRoute(stack.getTopPage(), openType, page.openTime);
        }
        return page;
    }

    /** The views a route removed leave the list; the page's view goes on top, into the container's frame. */
    private void showPage(PageManager view) {
        for (int i = pageManagers.size() - 1; i >= 0; i--) {
            if (pageManagers.get(i).getStackDepth() == 0) {
                pageManagers.remove(i);
            }
        }
        addPageManager(view);
        if (root != null && view.getParent() == null) {
            root.addView(view);
        }
    }

    private volatile PageStackManager stack;
    private volatile ViewGroup root;

    /** The container's page stack and the frame its pages' views go in; the routes open pages on them. */
    public final synchronized void attach(PageStackManager stack, ViewGroup root) {
        this.stack = stack;
        this.root = root;
    }

    private static String plainPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.indexOf('?');
        String plain = index >= 0 ? path.substring(0, index) : path;
        return plain.startsWith("/") ? plain.substring(1) : plain;
    }

    private final List<PageManager> pageManagers = new ArrayList<>();

    /** The views of the pages this stack shows. */
    public final synchronized List<PageManager> getPageManagers() {
        return new ArrayList<>(pageManagers);
    }

    /** Puts the view of a page the container opened on top. */
    public final synchronized void addPageManager(PageManager page) {
        pageManagers.remove(page);
        pageManagers.add(page);
    }

    /** The page the top view shows; null when no view is on the stack. */
    public final synchronized PageView getCurrentPageModule() {
        return pageManagers.isEmpty() ? null : pageManagers.get(pageManagers.size() - 1).getCurPageModule();
    }

    /** Drops every page and view of the stack; the tab paths stay. */
    public final synchronized void release() {
        pages.clear();
        pageManagers.clear();
    }
}
