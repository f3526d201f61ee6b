/*
 * Lets the page's refresh layout ask whether touches should be blocked. The answer comes from the
 * page's web view holder and ignores the event passed in.
 */
package com.meituan.msc.modules.page;

import android.view.MotionEvent;

import com.meituan.msc.modules.page.widget.PageRefreshLayout;

public final class TouchInterceptor implements PageRefreshLayout.TouchFilter {
    public final PageManager page;

    public TouchInterceptor(PageManager page) {
        this.page = page;
    }

    @Override // com.meituan.msc.modules.page.widget.PageRefreshLayout.TouchFilter
    public final boolean isTouchBlocked(MotionEvent motionEvent) {
        return this.page.webViewHolder.shouldBlockTouch();
    }
}
