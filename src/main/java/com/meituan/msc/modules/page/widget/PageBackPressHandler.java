/*
 * Supplies BaseLoadingAndErrorView with page state by passing each query on to a PageManager.
 * Every override reads pageManager without a null check, so setPageManager must run first; it
 * returns this for chaining.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;

import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.reporter.PageReporter;

public final class PageBackPressHandler extends BaseLoadingAndErrorView {

    public PageManager pageManager;

    public PageBackPressHandler(Context context) {
        super(context);
    }

    public final PageBackPressHandler setPageManager(PageManager pageManager) {
        this.pageManager = pageManager;
        return this;
    }

    @Override
    public final boolean hasFirstRender() {
        // True only when the current view wrapper has a renderer that reports it has rendered; a
        // missing wrapper or renderer counts as not rendered.
        return pageManager.getCurrentViewWrapper() != null
                && pageManager.getCurrentViewWrapper().getRenderer() != null
                && pageManager.getCurrentViewWrapper().getRenderer().hasRendered();
    }

    @Override
    public String getCurrOpenType() {
        // Returns an empty string when there is no current page module or it has no renderer.
        if (pageManager.getCurPageModule() != null && pageManager.getCurPageModule().getRenderer() != null) {
            return pageManager.getCurPageModule().getRenderer().routeParams.openType;
        }
        return "";
    }

    @Override
    public PageView getCurPageModule() {
        return pageManager.getCurPageModule();
    }

    @Override
    public String getCurrPath() {
        return pageManager.getRoutePath();
    }

    @Override
    public PageReporter getReporter() {
        return pageManager.getPageReporter();
    }

    @Override
    public final boolean shouldClipCanvas() {
        // Requires an active manager, a current page module, and a current view wrapper that is
        // not destroyed.
        return pageManager.isActive()
                && pageManager.getCurPageModule() != null
                && pageManager.getCurrentViewWrapper() != null
                && !pageManager.getCurrentViewWrapper().isDestroyed();
    }
}
