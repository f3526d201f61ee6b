package com.meituan.retail.c.android.report;

import java.util.Map;

/** Reports a user event by its id, as the older widgets ask for it. */
public final class AnalyticsReporter {

    private AnalyticsReporter() {
    }

    public static void reportEvent(String bid) {
        Analytics.reportClick(bid);
    }

    public static void reportClick(String bid) {
        Analytics.reportClick(bid);
    }

    public static void reportClick(String bid, Map<String, ?> values) {
        Analytics.reportClick(bid, values);
    }

    public static void reportView(String bid) {
        Analytics.reportView(bid, null);
    }
}
