package com.meituan.retail.c.android.report;

import java.util.HashMap;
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

    /** A click on the page, with its values; an empty bid names no event of its own. */
    public static void sendCustomClick(String pageInfo, String bid, String lab, Map<String, ?> values) {
        Analytics.reportClick(bid, withPage(pageInfo, lab, values));
    }

    public static void sendCustomView(String pageInfo, String bid, String lab, Map<String, ?> values) {
        Analytics.reportView(bid, withPage(pageInfo, lab, values));
    }

    private static Map<String, Object> withPage(String pageInfo, String lab, Map<String, ?> values) {
        Map<String, Object> all = new HashMap<>();
        if (values != null) {
            all.putAll(values);
        }
        all.put("cid", pageInfo);
        all.put("lab", lab);
        return all;
    }
}
