/*
 * Static pass-throughs from a business id (bid) to Analytics. Click, view and custom-event calls
 * go on as they are, with or without a value map. The page-scoped overloads first build a fresh
 * map holding the page key and cid through page(). reportPageExposure then merges the caller's
 * values over that map. No state is kept between calls.
 */
package com.meituan.retail.commerce.android.report;

import com.meituan.retail.c.android.report.Analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The business screens' event reporting: clicks, views, custom events and page exposures by
 * business id (bid), with optional values; each is handed on to the app's Analytics.
 */
public class ReportUtils {

    public static void report(String bid) {
        Analytics.report(bid);
    }

    public static void report(String bid, Map<String, ?> values) {
        Analytics.report(bid, values);
    }

    public static void reportClick(String bid) {
        Analytics.reportClick(bid);
    }

    public static void reportClick(String bid, Map<String, ?> values) {
        Analytics.reportClick(bid, values);
    }

    public static void reportClick(String pageKey, String cid, String bid) {
        Analytics.reportClick(bid, page(pageKey, cid));
    }

    public static void reportView(String bid) {
        // Sends an immutable empty map, so a view without values still goes through Analytics' map
        // overload.
        Analytics.reportView(bid, Collections.<String, Object>emptyMap());
    }

    public static void reportView(String bid, Map<String, ?> values) {
        Analytics.reportView(bid, values);
    }

    public static void reportView(String pageKey, String cid, String bid) {
        Analytics.reportView(bid, page(pageKey, cid));
    }

    public static void reportEvent(String bid) {
        Analytics.sendEvent(bid);
    }

    public static void reportEvent(String bid, Map<String, ?> values) {
        Analytics.sendEvent(bid, values);
    }

    /**
     * A second name for reportEvent(bid, values); both make the same sendEvent call.
     */
    public static void reportEventWithValues(String bid, Map<String, ?> values) {
        Analytics.sendEvent(bid, values);
    }

    public static void reportExposure(String bid, Map<String, ?> values) {
        // Exposures go to Analytics.view, not to reportView like the reportView methods.
        Analytics.view(bid, values);
    }

    public static void reportPageExposure(String pageKey, String cid, String bid, Map<String, ?> values) {
        Map<String, Object> all = page(pageKey, cid);
        // Caller values are added after page and cid, so a "cid" or "page" key in them wins. With
        // cid "c1" and values {cid: "c2"}, "c2" is sent; with null values, only page and cid go
        // out.
        if (values != null) {
            all.putAll(values);
        }
        Analytics.view(bid, all);
    }

    /**
     * Returns a new mutable HashMap on each call, so reportPageExposure can add to it without
     * touching any shared map.
     */
    private static Map<String, Object> page(String pageKey, String cid) {
        Map<String, Object> values = new HashMap<>();
        values.put("page", pageKey);
        values.put("cid", cid);
        return values;
    }
}
