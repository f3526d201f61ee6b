/*
 * Pass-throughs that map each kind of pay analytics event onto the argument order of
 * StatisticsUtils, and monitoring commands onto CatReporter. System and business events use the
 * six-argument reportEvent, with the page name, device info or request source first and CHANNEL as
 * the channel. Click and view events use the seven-argument form, with an event type and a closing
 * key. Nothing is kept between calls beyond the constant channel.
 */
package com.meituan.android.pay.common.analyse;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.Map;

/**
 * The pay flows' analytics events (module views and clicks, page views, business and monitoring
 * events). They go on through StatisticsUtils and CatReporter, whose uploads can't be had here, so
 * they end in the log.
 */
public final class AnalyseReporter {

    /**
     * This class's own name, passed as the channel argument of the system, business and module
     * events, and as the closing key of the model view events.
     */
    private static final String CHANNEL = "com.meituan.android.pay.common.analyse.AnalyseReporter";

    private AnalyseReporter() {
    }

    /** A system event with its values, tagged with the page's device info. */
    public static void report(String bid, Map<String, ?> values, String deviceInfo) {
        // Same call as reportEvent, with the device info in the page position.
        StatisticsUtils.reportEvent(deviceInfo, bid, values, null, CHANNEL, false);
    }

    /** A system event of the page. */
    public static void reportEvent(String bid, Map<String, ?> values, String pageName) {
        StatisticsUtils.reportEvent(pageName, bid, values, null, CHANNEL, false);
    }

    public static void logModelClick(String cid, String bid, String name, Map<String, ?> values, String uniqueId) {
        // The event type alone separates this from logModelView; the uniqueId goes last as the
        // key.
        StatisticsUtils.reportEvent(cid, bid, name, values, StatisticsUtils.EventType.CLICK, 0, uniqueId);
    }

    public static void logModelView(String cid, String bid, String name, Map<String, ?> values, String uniqueId) {
        StatisticsUtils.reportEvent(cid, bid, name, values, StatisticsUtils.EventType.VIEW, 0, uniqueId);
    }

    public static void reportModuleClick(String cid, String bid, String name, Map<String, ?> values, String pageKey) {
        StatisticsUtils.reportModelEvent(pageKey, cid, bid, values, StatisticsUtils.EventType.CLICK, CHANNEL);
    }

    public static void reportClick(String cid, String bid, String name, Map<String, ?> values, Object analyseContext) {
        // The context goes in as text via String.valueOf, so a null context arrives as the string
        // "null".
        StatisticsUtils.reportEvent(cid, bid, name, values, StatisticsUtils.EventType.CLICK, 0, String.valueOf(analyseContext));
    }

    public static void reportView(String cid, String bid, String name, Map<String, ?> values,
                                  StatisticsUtils.EventType type, String pageName) {
        StatisticsUtils.reportEvent(cid, bid, name, values, type, 0, pageName);
    }

    public static void reportModelView(String bid, Map<String, ?> values, String bizSource) {
        // No cid is passed, and bizSource takes the name position.
        StatisticsUtils.reportEvent(null, bid, bizSource, values, StatisticsUtils.EventType.VIEW, 0, CHANNEL);
    }

    public static void reportPageModelView(String cid, String bid, String name, Map<String, ?> values, String bizSource) {
        // The name and bizSource are joined by one space; for example, name "cashier" with
        // bizSource "home" is reported as "cashier home".
        StatisticsUtils.reportEvent(cid, bid, name + " " + bizSource, values, StatisticsUtils.EventType.VIEW, 0, CHANNEL);
    }

    public static void logEvent(String cid, String bid, String name, Object statisticsKey,
                                StatisticsUtils.EventType type, Map<String, ?> extras) {
        // The values go in as extras, and statisticsKey is turned to text like the context in
        // reportClick.
        StatisticsUtils.reportEvent(cid, bid, name, extras, type, 0, String.valueOf(statisticsKey));
    }

    /** A business event of the request source. */
    public static void reportBusinessEvent(String bid, Map<String, ?> values, String requestSource) {
        // The request source takes the page position that reportEvent gives its page name.
        StatisticsUtils.reportEvent(requestSource, bid, values, null, CHANNEL, false);
    }

    public static void reportMonitorEvent(String command, Map<String, ?> values, String requestSource) {
        // Monitoring commands go to CatReporter rather than StatisticsUtils, with the request
        // source passed through.
        CatReporter.reportEvent(command, values, requestSource);
    }
}
