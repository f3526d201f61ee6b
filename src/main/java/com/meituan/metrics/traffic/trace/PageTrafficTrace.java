package com.meituan.metrics.traffic.trace;

import android.text.TextUtils;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.metrics.traffic.TrafficRecord;

/**
 * Traffic per page: each record counts for the page that was on screen when it was made (the
 * record's own page, else the current one). Reported as {"page", "total", ...} per page.
 */
public final class PageTrafficTrace extends DetailTrafficTrace {

    public PageTrafficTrace() {
        super("pageDetail");
    }

    @Override
    public String keyName() {
        return "page";
    }

    @Override
    public void onTrafficRecord(TrafficRecord record, int type) {
        if (!isEnabled()) {
            return;
        }
        String page = record.detail != null ? record.detail.currentPage : null;
        if (TextUtils.isEmpty(page)) {
            page = PageTraceHelper.getInstance().getCurrentPage();
        }
        addTrafficRecord(TextUtils.isEmpty(page) ? "unknown" : page, record);
    }
}
