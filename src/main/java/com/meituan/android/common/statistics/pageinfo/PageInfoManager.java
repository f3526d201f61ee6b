package com.meituan.android.common.statistics.pageinfo;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;

/**
 * The key under which events of the page now shown are reported: the page that PageTraceHelper
 * saw resumed last, "" before any.
 */
public final class PageInfoManager {
    private static final PageInfoManager INSTANCE = new PageInfoManager();

    public static PageInfoManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageInfoKey() {
        String page = PageTraceHelper.getInstance().getCurrentPage();
        return page == null ? "" : page;
    }
}
