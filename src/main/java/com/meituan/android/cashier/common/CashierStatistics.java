/*
 * Sends the cashier's analytics events on to StatisticsUtils, or to CatReporter for commands,
 * always under the same CHANNEL. Nearly every method first passes the caller's values through
 * withUniqueId, which copies them into a new map and adds the cashier's unique_id, so the caller's
 * map is left unchanged. Many public methods only delegate: the six-argument reportEvent,
 * reportClickEvent and logEvent go to report; the short logEvent forms go to the three-argument
 * reportEvent; logCustomEvent(bid, …) goes to logCustom; logModelView and logViewEvent go to
 * logView. baseParams stands apart and gives callers a starting map holding the trade number.
 */
package com.meituan.android.cashier.common;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier's analytics: clicks, views, custom and system events of its pages, each tagged with
 * the cashier instance (unique id) it comes from. They go on through StatisticsUtils and
 * CatReporter, whose uploads can't be had here, so they end in the log.
 */
public final class CashierStatistics {

    /**
     * The class's own qualified name, passed as the channel argument of every forward below.
     */
    private static final String CHANNEL = "com.meituan.android.cashier.common.CashierStatistics";

    /**
     * Only static methods, so no instance is ever made.
     */
    private CashierStatistics() {
    }

    /** The values every cashier report starts from. */
    public static HashMap<String, Object> baseParams() {
        // The returned map is a fresh, mutable HashMap the caller may add to.
        HashMap<String, Object> params = new HashMap<>();
        // A null trade number leaves the map empty rather than holding a null value.
        String tradeNo = AnalyseUtils.getTradeNo();
        if (tradeNo != null) {
            params.put("trade_no", tradeNo);
        }
        return params;
    }

    /**
     * Builds a new map so the caller's values are never changed. Null values give a map with only
     * unique_id, and a null uniqueId adds nothing. A unique_id already in values is overwritten.
     * For example, {a=1} with "x" gives {a=1, unique_id=x}.
     */
    private static Map<String, Object> withUniqueId(Map<String, ?> values, String uniqueId) {
        Map<String, Object> lab = new HashMap<>();
        if (values != null) {
            lab.putAll(values);
        }
        if (uniqueId != null) {
            lab.put("unique_id", uniqueId);
        }
        return lab;
    }

    /**
     * The shared path of the six-argument reportEvent, reportClickEvent and logEvent, which pass
     * their arguments on unchanged.
     */
    public static void report(String cid, String bid, String name, Map<String, ?> values,
                              StatisticsUtils.EventType type, String uniqueId) {
        StatisticsUtils.reportEvent(cid, bid, name, withUniqueId(values, uniqueId), type, -1, CHANNEL);
    }

    public static void reportEvent(String cid, String bid, String name, Map<String, ?> values,
                                   StatisticsUtils.EventType type, String uniqueId) {
        report(cid, bid, name, values, type, uniqueId);
    }

    public static void reportClickEvent(String cid, String bid, String name, Map<String, ?> values,
                                        StatisticsUtils.EventType type, String uniqueId) {
        report(cid, bid, name, values, type, uniqueId);
    }

    public static void logEvent(String cid, String bid, String name, Map<String, ?> values,
                                StatisticsUtils.EventType type, String uniqueId) {
        report(cid, bid, name, values, type, uniqueId);
    }

    /**
     * Unlike its six-argument siblings, this ignores type and hands name first and cid fourth to
     * reportCustomEvent.
     */
    public static void logCustomEvent(String cid, String bid, String name, Map<String, ?> values,
                                      StatisticsUtils.EventType type, String uniqueId) {
        StatisticsUtils.reportCustomEvent(name, bid, withUniqueId(values, uniqueId), cid, CHANNEL, true);
    }

    /** A system event of the cashier. */
    public static void reportEvent(String bid, Map<String, ?> values, String uniqueId) {
        // A system event carries no cid; a null goes in both of those positions.
        StatisticsUtils.reportEvent(null, bid, withUniqueId(values, uniqueId), null, CHANNEL, false);
    }

    public static void logEvent(String bid, Map<String, ?> values, String uniqueId) {
        reportEvent(bid, values, uniqueId);
    }

    public static void logEvent(String event, String uniqueId) {
        // No values: the report holds only unique_id, or is empty when uniqueId is null as well.
        reportEvent(event, null, uniqueId);
    }

    public static void logEventWithParams(String event, Map<String, ?> values, String uniqueId) {
        reportEvent(event, values, uniqueId);
    }

    public static void logSystemCheck(String bid, Map<String, ?> values, String uniqueId) {
        // Goes to StatisticsUtils.techMis rather than to an event report.
        StatisticsUtils.techMis(bid, withUniqueId(values, uniqueId), null, CHANNEL);
    }

    public static void logCustom(String bid, Map<String, ?> values, String uniqueId) {
        StatisticsUtils.reportCustom(null, bid, withUniqueId(values, uniqueId), null, CHANNEL, true);
    }

    public static void logCustomEvent(String bid, Map<String, ?> values, String uniqueId) {
        logCustom(bid, values, uniqueId);
    }

    public static void logClick(String bid, Map<String, ?> values, String uniqueId) {
        // A click with an empty name and the CLICK type.
        StatisticsUtils.reportEvent(null, bid, "", withUniqueId(values, uniqueId), StatisticsUtils.EventType.CLICK, -1, CHANNEL);
    }

    public static void logModuleClick(String bid, Map<String, ?> values, String cid, Map<String, ?> pageParams) {
        // There is no unique id here, so this only copies values.
        Map<String, Object> lab = withUniqueId(values, null);
        if (pageParams != null) {
            // Page params go in after values, so on a shared key the page's value wins: {k=1} with
            // page params {k=2} gives k=2.
            lab.putAll(pageParams);
        }
        StatisticsUtils.reportModelEvent(null, cid, bid, lab, StatisticsUtils.EventType.CLICK, CHANNEL);
    }

    public static void logView(String bid, String name, Map<String, ?> values, String uniqueId) {
        // A view; logModelView passes its name through, while logViewEvent passes an empty one.
        StatisticsUtils.reportEvent(null, bid, name, withUniqueId(values, uniqueId), StatisticsUtils.EventType.VIEW, -1, CHANNEL);
    }

    public static void logModelView(String bid, String name, Map<String, ?> values, String uniqueId) {
        logView(bid, name, values, uniqueId);
    }

    public static void logViewEvent(String bid, Map<String, ?> values, String uniqueId) {
        logView(bid, "", values, uniqueId);
    }

    /** A monitoring command of the cashier (no business values). */
    public static void reportCommand(String command, Map<String, ?> values, String uniqueId) {
        // Commands go to CatReporter instead of StatisticsUtils.
        CatReporter.reportEvent(command, withUniqueId(values, uniqueId), CHANNEL);
    }
}
