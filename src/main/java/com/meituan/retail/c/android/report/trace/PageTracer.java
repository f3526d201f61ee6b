package com.meituan.retail.c.android.report.trace;

import com.meituan.android.common.statistics.Statistics;

import java.util.Map;

/** Reports a page view by hand, for pages whose automatic page view is turned off. */
public final class PageTracer {
    private static final PageTracer INSTANCE = new PageTracer();

    public static PageTracer getInstance() {
        return INSTANCE;
    }

    public void trackPage(String pageInfoKey, String cid, Map<String, Object> labs) {
        Statistics.getChannel().writePageView(pageInfoKey, cid, labs);
    }
}
