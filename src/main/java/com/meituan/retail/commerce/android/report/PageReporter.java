package com.meituan.retail.commerce.android.report;

import com.meituan.android.common.statistics.utils.PageKeys;

/**
 * The reports of one page: its events carry the page's statistics key and cid.
 */
public class PageReporter {
    private final String pageKey;
    private final String cid;

    public PageReporter(Object page, String cid) {
        this.pageKey = PageKeys.of(page);
        this.cid = cid;
    }

    /** The page shows the module bid. */
    public void report(String bid) {
        reportView(bid);
    }

    public void reportView(String bid) {
        ReportUtils.reportView(pageKey, cid, bid);
    }

    public void reportClick(String bid) {
        ReportUtils.reportClick(pageKey, cid, bid);
    }
}
