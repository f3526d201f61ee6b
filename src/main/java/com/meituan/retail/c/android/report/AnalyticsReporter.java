package com.meituan.retail.c.android.report;

/** Reports a user event by its id, as the older widgets ask for it. */
public final class AnalyticsReporter {

    private AnalyticsReporter() {
    }

    public static void reportEvent(String bid) {
        Analytics.reportClick(bid);
    }
}
