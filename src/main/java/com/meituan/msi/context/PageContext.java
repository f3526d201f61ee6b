package com.meituan.msi.context;

/**
 * 小程序页面对象的抽象
 */
 public interface PageContext {

    /** The page on top of the container's page stack, null when it has none. */
    com.meituan.msi.page.IPage getTopPage();

    /** The container's page with that id, null when it has none. */
    com.meituan.msi.page.IPage getPage(int pageId);
}
