/*
 * Routes every event call into send, which builds one line from the call's kind, the bid and the
 * values, and hands it to LogUtils.log under the tag Analytics. The kind is the public method's
 * own name. So reportView and view, or report and reportWithParams, stay apart in the log even
 * when their arguments are equal.
 */
package com.meituan.retail.c.android.report;

import com.meituan.retail.c.android.utils.LogUtils;

import java.util.Collections;
import java.util.Map;

/**
 * STAND-IN for the app's event reporting (page views and clicks by business id, with optional
 * values). The analytics upload service can't be had, so every event is written to the log under
 * the kind of call that sent it.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    /**
     * Overloads without values pass an empty map, so click("b_1") produces the line click b_1 {}.
     */
    public static void click(String bid) {
        send("click", bid, Collections.<String, Object>emptyMap());
    }

    public static void recordClick(String bid) {
        send("recordClick", bid, Collections.<String, Object>emptyMap());
    }

    public static void recordPageView(String bid) {
        send("recordPageView", bid, Collections.<String, Object>emptyMap());
    }

    public static void report(String bid) {
        send("report", bid, Collections.<String, Object>emptyMap());
    }

    public static void reportClick(String bid) {
        send("reportClick", bid, Collections.<String, Object>emptyMap());
    }

    public static void sendCustomEvent(String bid) {
        send("sendCustomEvent", bid, Collections.<String, Object>emptyMap());
    }

    public static void sendEvent(String bid) {
        send("sendEvent", bid, Collections.<String, Object>emptyMap());
    }

    public static void track(String bid) {
        send("track", bid, Collections.<String, Object>emptyMap());
    }

    public static void trackClick(String bid) {
        send("trackClick", bid, Collections.<String, Object>emptyMap());
    }

    public static void trackView(String bid) {
        send("trackView", bid, Collections.<String, Object>emptyMap());
    }

    /**
     * Overloads with values pass the map as given. A null map is not replaced, so string
     * concatenation prints it as null, giving for example report b_1 null.
     */
    public static void click(String bid, Map<String, ?> values) {
        send("click", bid, values);
    }

    public static void report(String bid, Map<String, ?> values) {
        send("report", bid, values);
    }

    public static void reportClick(String bid, Map<String, ?> values) {
        send("reportClick", bid, values);
    }

    /**
     * reportView exists only in the form with values. AnalyticsReporter.reportView passes null
     * here, which logs reportView followed by the bid and null.
     */
    public static void reportView(String bid, Map<String, ?> values) {
        send("reportView", bid, values);
    }

    public static void reportWithParams(String bid, Map<String, ?> values) {
        send("reportWithParams", bid, values);
    }

    public static void sendCustomEvent(String bid, Map<String, ?> values) {
        send("sendCustomEvent", bid, values);
    }

    public static void sendEvent(String bid, Map<String, ?> values) {
        send("sendEvent", bid, values);
    }

    public static void track(String bid, Map<String, ?> values) {
        send("track", bid, values);
    }

    public static void view(String bid, Map<String, ?> values) {
        send("view", bid, values);
    }

    /**
     * The map's own toString decides the text, so a HashMap lists its entries in no fixed order.
     */
    private static void send(String kind, String bid, Map<String, ?> values) {
        LogUtils.log(TAG, kind + " " + bid + " " + values);
    }
}
