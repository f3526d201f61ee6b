/*
 * Turns a pull-down gesture on the page's refresh layout into an "onPullDownRefresh" event posted
 * on the runtime event bus. The event carries the page's view id, so a handler can tell which page
 * was pulled.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.msi.api.PullDownRefreshParam;
import com.meituan.msc.modules.page.widget.PageRefreshLayout;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class PullDownRefreshListener implements PageRefreshLayout.RefreshListener {
    public final PageManager page;

    public PullDownRefreshListener(PageManager page) {
        this.page = page;
    }

    @Override // com.meituan.msc.modules.page.widget.PageRefreshLayout.RefreshListener
    public final void onPullDownRefresh() {
        MSCLogger.info(this.page.tag, "start onPullDownRefresh");
        PageManager pageManager = this.page;
        PullDownRefreshParam pullDownRefreshParam = new PullDownRefreshParam(pageManager.getViewId());
        pageManager.runtime.getEventBus().post("onPullDownRefresh", pullDownRefreshParam, null);
    }
}
