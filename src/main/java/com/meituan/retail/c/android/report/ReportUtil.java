package com.meituan.retail.c.android.report;

import java.util.Map;

/**
 * Event reporting by business id, with or without values; handed on to Analytics.
 */
public final class ReportUtil {

    private ReportUtil() {
    }

    public static void report(String bid) {
        Analytics.report(bid);
    }

    public static void reportWithParams(String bid, Map<String, ?> values) {
        Analytics.reportWithParams(bid, values);
    }
}
