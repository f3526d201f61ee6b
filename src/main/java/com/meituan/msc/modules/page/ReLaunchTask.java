/*
 * Relaunches on a route: the current top page, if any, is told it is being removed, and a new page
 * is created for the route. That page then receives the relaunch and is announced as started with
 * the route's open type and its own view id.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.container.PageRoute;

public final class ReLaunchTask implements Runnable {
    public final PageStackManager pageManager;
    public final PageRoute route;

    public ReLaunchTask(PageStackManager stackManager, PageRoute pageRoute) {
        this.pageManager = stackManager;
        this.route = pageRoute;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PageManager topPage = this.pageManager.getTopPage();
        if (topPage != null) {
            topPage.onPageRemoved(1);
        }
        PageManager newPage = this.pageManager.createPage(this.route, null, null, Boolean.FALSE);
        newPage.onReLaunch(this.route);
        PageStackManager.notifyPageStart(this.pageManager, newPage, this.route.getOpenType(), newPage.getViewId());
    }
}
