/*
 * Exposes a page's two cover-view layers, the top cover container and the under-cover container.
 * It reads them from the page's refresh layout on every call and does not cache them.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.page.view.coverview.CoverViewContainer;
import com.meituan.msc.modules.page.view.coverview.CoverViewContainerHost;
import com.meituan.msc.modules.page.widget.MultiLayerRefreshLayout;

public final class CoverViewContainerProvider implements CoverViewContainerHost {
    public final PageManager page;

    public CoverViewContainerProvider(PageManager page) {
        this.page = page;
    }

    @Override // com.meituan.msc.modules.page.view.coverview.CoverViewContainerHost
    public final CoverViewContainer getCoverViewContainer() {
        // The layout is looked up each time, so a page without one yields null for both layers
        // instead of failing.
        MultiLayerRefreshLayout swipeRefreshLayout = this.page.getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            return swipeRefreshLayout.getCoverViewContainer();
        }
        return null;
    }

    @Override // com.meituan.msc.modules.page.view.coverview.CoverViewContainerHost
    public final CoverViewContainer getUnderCoverViewContainer() {
        MultiLayerRefreshLayout swipeRefreshLayout = this.page.getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            return swipeRefreshLayout.getUnderCoverViewContainer();
        }
        return null;
    }
}
