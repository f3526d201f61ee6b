package com.meituan.retail.c.android.report;

import java.util.Map;

/** Event reporting by business id, with or without values; handed on to Analytics. */
public final class ReportUtils {
    private ReportUtils() {
    }

    public static void report(String bid) {
        Analytics.report(bid);
    }

    public static void report(String bid, Map<String, ?> values) {
        Analytics.report(bid, values);
    }
}
