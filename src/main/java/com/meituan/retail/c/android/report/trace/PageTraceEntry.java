package com.meituan.retail.c.android.report.trace;

/** One page in the page trace: the page's business id, its name, and when it was last seen. */
public class PageTraceEntry {
    private final String bid;
    private final String pageName;
    private long timestamp;

    public PageTraceEntry(String bid, String pageName) {
        this.bid = bid;
        this.pageName = pageName;
        this.timestamp = System.currentTimeMillis();
    }

    public String getBid() {
        return bid;
    }

    public String getPageName() {
        return pageName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Marks the page as seen now. */
    public void refresh() {
        timestamp = System.currentTimeMillis();
    }
}
