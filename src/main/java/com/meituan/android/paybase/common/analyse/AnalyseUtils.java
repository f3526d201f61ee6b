/*
 * A static front for the pay modules' reports, with no instances. Each report goes to a
 * StatisticsUtils call with this class's CHANNEL as the channel. logInfo, and the four-string
 * logEvent that calls it, only write to the Android log. reportException also adds a CatReporter
 * event. The builders collect report values into a HashMap for these calls.
 */
package com.meituan.android.paybase.common.analyse;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay modules' analytics entry: page life (create, resume, pause), clicks and views of modules,
 * business and custom events, and exceptions. Events go on through StatisticsUtils and CatReporter,
 * whose uploads can't be had here, so they end in the log.
 */
public final class AnalyseUtils {

    private static final String TAG = "PayAnalyse";
    /**
     * The class's fully qualified name, passed as the channel on every StatisticsUtils call here.
     */
    private static final String CHANNEL = "com.meituan.android.paybase.common.analyse.AnalyseUtils";

    public enum EventType {
        VIEW,
        CLICK;

        StatisticsUtils.EventType toStatistics() {
            return this == CLICK ? StatisticsUtils.EventType.CLICK : StatisticsUtils.EventType.VIEW;
        }
    }

    private AnalyseUtils() {
    }

    /**
     * A null type counts as VIEW: logEvent(bid, values, null, 3) reports a VIEW with index 3.
     */
    private static StatisticsUtils.EventType type(EventType type) {
        return type == null ? StatisticsUtils.EventType.VIEW : type.toStatistics();
    }

    // ---- page life ----

    /** A page id unique to this page instance: its class and identity. */
    public static String getPageId(Object page) {
        if (page == null) {
            return null;
        }
        // Gives e.g. "PayBaseActivity@1b6d3586". The identity hash makes two pages of the same
        // class usually differ.
        return page.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }

    public static void onPageCreate(String pageId, String pageKey) {
        // Create and pause send no values; only resume passes the page's values on.
        StatisticsUtils.reportPageEvent(pageKey, "create", pageId, null, StatisticsUtils.EventType.VIEW, -1, CHANNEL);
    }

    public static void onPageResume(String pageId, String pageKey, Map<String, ?> values) {
        StatisticsUtils.reportPageEvent(pageKey, "resume", pageId, values, StatisticsUtils.EventType.VIEW, -1, CHANNEL);
    }

    public static void onPagePause(String pageId, String pageKey) {
        StatisticsUtils.reportPageEvent(pageKey, "pause", pageId, null, StatisticsUtils.EventType.VIEW, -1, CHANNEL);
    }

    // ---- events ----

    /** An ID-card photo page's event: the page, what happened, the card and the hand-photo flag. */
    public static void logIdCardEvent(String pageName, String act, String cardId, String needHandIdPhoto) {
        // The bid is null here.
        logIdCardEvent(null, pageName, act, cardId, needHandIdPhoto);
    }

    /** The same under the event's bid. */
    public static void logIdCardEvent(String bid, String pageName, String act, String cardId, String needHandIdPhoto) {
        logEvent(bid, new ParamsBuilder().add("page", pageName).add("act", act).add("card_id", cardId)
                .add("need_hand_id_photo", needHandIdPhoto).build());
    }

    public static void logEvent(String bid, Map<String, ?> values) {
        // This overload takes the values third and a null fourth. The seven-argument one below
        // takes a name third and the values fourth.
        StatisticsUtils.reportEvent(null, bid, values, null, CHANNEL, false);
    }

    public static void logEvent(String bid, Map<String, ?> values, EventType type, int index) {
        // The name is sent empty.
        StatisticsUtils.reportEvent(null, bid, "", values, type(type), index, CHANNEL);
    }

    public static void logEvent(String bid, String name, Map<String, ?> values, EventType type, int index) {
        StatisticsUtils.reportEvent(null, bid, name, values, type(type), index, CHANNEL);
    }

    public static void logEvent(String cid, String bid, Map<String, ?> values, EventType type) {
        // The cid goes first, where the other overloads pass null; the index is -1.
        StatisticsUtils.reportEvent(cid, bid, "", values, type(type), -1, CHANNEL);
    }

    /** A trace line of a class's step: where it is, what happened, and extra detail. */
    public static void logEvent(String tag, String method, String info, String extra) {
        // Despite its name, this overload reports nothing to StatisticsUtils; it only writes a log
        // line.
        logInfo(tag, method, info, extra);
    }

    /** An event of a page with no values. */
    public static void logEvent(String pageKey, String eventName) {
        logEventWithParams(pageKey, eventName, null);
    }

    public static void logEventWithParams(String pageKey, String eventName, Map<String, ?> values) {
        // The page key takes the first argument, which the bid-only overloads leave null.
        StatisticsUtils.reportEvent(pageKey, eventName, values, null, CHANNEL, false);
    }

    public static void logInfo(String tag, String method, String info, String extra) {
        StringBuilder sb = new StringBuilder();
        // logInfo("Pay", "start", "ok", "x") logs "Pay.start ok (x)". With empty info and extra it
        // logs just "Pay.start"; a null tag is written as "null".
        sb.append(tag).append('.').append(method);
        if (!TextUtils.isEmpty(info)) {
            sb.append(' ').append(info);
        }
        if (!TextUtils.isEmpty(extra)) {
            sb.append(" (").append(extra).append(')');
        }
        Log.i(TAG, sb.toString());
    }

    public static void logSimpleEvent(String event, Map<String, ?> values) {
        StatisticsUtils.reportSimpleEvent(event, values, CHANNEL);
    }

    public static void logCustomEvent(String event, String name, Map<String, ?> values) {
        // The name goes first and the event second, the reverse of this method's parameter order.
        StatisticsUtils.reportCustomEvent(name, event, values, null, CHANNEL, true);
    }

    public static void logCustom(Map<String, ?> values) {
        StatisticsUtils.reportCustom(null, "custom", values, null, CHANNEL, true);
    }

    public static void logPageView(String cid, Map<String, ?> values) {
        // The cid is passed both as the page key and as the page id.
        StatisticsUtils.reportPageEvent(cid, "view", cid, values, StatisticsUtils.EventType.VIEW, -1, CHANNEL);
    }

    public static void logClick(String bid, Map<String, ?> values) {
        StatisticsUtils.reportEvent(null, bid, "", values, StatisticsUtils.EventType.CLICK, -1, CHANNEL);
    }

    public static void logModelView(String bid, Map<String, ?> values) {
        StatisticsUtils.reportEvent(null, bid, "", values, StatisticsUtils.EventType.VIEW, -1, CHANNEL);
    }

    public static void logModuleView(String bid, Map<String, ?> values) {
        // Same report as logModelView; reportModelView below is another name for it.
        logModelView(bid, values);
    }

    public static void reportModelView(String bid, Map<String, ?> values) {
        logModelView(bid, values);
    }

    public static void logModelEvent(String bid, Map<String, ?> values) {
        // Always sent as CLICK, with both leading arguments null.
        StatisticsUtils.reportModelEvent(null, null, bid, values, StatisticsUtils.EventType.CLICK, CHANNEL);
    }

    public static void report(String bid, Map<String, ?> values) {
        // Makes the same call as logEvent(bid, values) and reportEvent(bid, values).
        StatisticsUtils.reportEvent(null, bid, values, null, CHANNEL, false);
    }

    public static void reportEvent(String bid, Map<String, ?> values) {
        StatisticsUtils.reportEvent(null, bid, values, null, CHANNEL, false);
    }

    public static void reportEvent(String cid, String bid, Map<String, ?> values) {
        // The cid goes fourth, where the two-argument forms pass null.
        StatisticsUtils.reportEvent(null, bid, values, cid, CHANNEL, false);
    }

    /** An exception caught at a named place, with the values of the moment. */
    public static void reportException(Throwable e, String scene, Map<String, ?> values) {
        // The values are copied into a new map, so the caller's map is left as it was.
        Map<String, Object> lab = new HashMap<>();
        if (values != null) {
            lab.putAll(values);
        }
        // scene and message overwrite any keys of the same name in values.
        lab.put("scene", scene);
        // A null exception gives a null message; an exception whose message is null gives the
        // string "null".
        lab.put("message", e == null ? null : String.valueOf(e.getMessage()));
        CatReporter.reportEvent("paybiz_exception", lab, scene);
        StatisticsUtils.logException(e);
    }

    public static void logException(Throwable e, String scene, Map<String, ?> values) {
        reportException(e, scene, values);
    }

    // ---- helpers of the reports ----

    /** The trade number of the payment under way, as the cashier registered it for its reports. */
    public static String getTradeNo() {
        Object tradeNo = StatisticsUtils.getCommonParam("tradeNo");
        // A non-string value is turned into text, e.g. a Long 123 becomes "123".
        return tradeNo == null ? null : String.valueOf(tradeNo);
    }

    public static String joinParams(String[] params) {
        // A null array gives ""; an empty array also joins to "". {"a","b"} gives "a,b".
        if (params == null) {
            return "";
        }
        return TextUtils.join(",", params);
    }

    /** Report values built key by key (a null key is left out). */
    public static class MapBuilder {
        private final HashMap<String, Object> map = new HashMap<>();

        public MapBuilder add(String key, Object value) {
            // A null key is dropped, while a null value is kept; a repeated key keeps the last
            // value.
            if (key != null) {
                map.put(key, value);
            }
            return this;
        }

        public MapBuilder put(String key, Object value) {
            return add(key, value);
        }

        public HashMap<String, Object> build() {
            // Returns the builder's own map, not a copy, so adds made after build still change the
            // map already handed out.
            return map;
        }
    }

    public static class ParamsBuilder extends MapBuilder {
        @Override
        public ParamsBuilder add(String key, Object value) {
            // Overridden only to narrow the return type, so a chain of add calls keeps the
            // subtype; logIdCardEvent builds its values this way.
            super.add(key, value);
            return this;
        }
    }

    public static class ParamBuilder extends MapBuilder {
        @Override
        public ParamBuilder add(String key, Object value) {
            super.add(key, value);
            return this;
        }
    }

    public static class ValLabBuilder extends MapBuilder {
        @Override
        public ValLabBuilder put(String key, Object value) {
            // ValLabBuilder narrows put instead of add, so its chain must use put to keep the
            // subtype.
            super.add(key, value);
            return this;
        }

        public HashMap<String, Object> create() {
            // Same map as build.
            return build();
        }
    }
}
