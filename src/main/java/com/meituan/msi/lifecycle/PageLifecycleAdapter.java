/*
 * Gives each page lifecycle callback an empty default body, so a subclass overrides only the
 * events it needs and ignores the rest.
 */
package com.meituan.msi.lifecycle;

import com.meituan.msi.bean.PageInfo;

/**
 * 适配器类,可以有选择的重写回调方法
 */
public abstract class PageLifecycleAdapter {

    public void onPageCreate(int pageId, PageInfo pageInfo) {
    }

    public void onPageStart(int pageId, PageInfo pageInfo) {
    }

    public void onPageResume(int pageId, PageInfo pageInfo) {
    }

    /**
     * The only callback with a result; the default is false for every page and page info.
     */
    public boolean onBackPressed(int pageId, PageInfo pageInfo) {
        return false;
    }

    public void onPagePaused(int pageId, PageInfo pageInfo) {
    }

    public void onPageStop(int pageId, PageInfo pageInfo) {
    }

    /** The container's page went out of sight. */
    public void onPageHide() {
    }

    public void onPageDestroy(int pageId, PageInfo pageInfo) {
    }

}
