/*
 * Replaces the page below the new top with a redirect page inside one page transaction, then hands
 * the route to that page and announces its start.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.container.PageRoute;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class RedirectToTask implements Runnable {
    public final PageStackManager pageManager;
    public final PageRoute route;

    public RedirectToTask(PageStackManager stackManager, PageRoute pageRoute) {
        this.pageManager = stackManager;
        this.route = pageRoute;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // True when the stack holds exactly one page before the redirect page is created.
        boolean isOnlyPage = this.pageManager.getPageCount() - 1 == 0;
        this.pageManager.pageTransaction.begin();
        PageManager page = this.pageManager.createRedirectPage(this.route, null, isOnlyPage, Boolean.FALSE);
        int count = this.pageManager.getPageCount();
        // Removes the page just below the top; for example, with 4 pages index 2 goes, and with a
        // single page nothing is removed.
        if (count > 1) {
            this.pageManager.removePageAt(count - 2);
        }
        this.pageManager.pageTransaction.end();
        PageRoute pageRoute = this.route;
        MSCLogger.info(page.tag, String.format("onRedirectTo view@%s, url:%s", Integer.valueOf(page.getViewId()), pageRoute.url));
        // A page taken for reuse is reset before it receives the redirect.
        if (page.reused) {
            page.resetForReuse();
        }
        page.onRedirectTo(pageRoute);
        PageStackManager.notifyPageStart(this.pageManager, page, this.route.getOpenType(), page.getViewId());
    }
}
