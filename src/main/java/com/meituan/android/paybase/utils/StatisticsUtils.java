/*
 * Logs the pay modules' analytics events instead of uploading them, each as one info line under
 * "PayStatistics". Every public report method except logException funnels into write, which joins
 * an event kind, the cid and bid, the event's values and, when a channel is named, the common
 * values registered for that channel. Common values live in a concurrent map keyed by channel.
 * initTag or registerCommonBusinessParams create a channel's map, registration adds to it,
 * clearCommonBusinessParams drops it, and getCommonParam and commonParams read it. Events logged
 * without a channel never carry common values.
 */
package com.meituan.android.paybase.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pay's analytics events (page, module, custom and technical ones). The analytics upload can't be
 * had here: each event is written to the log under the tag "PayStatistics", with the common
 * business values registered for its reporting channel merged in.
 */
public final class StatisticsUtils {

    private static final String TAG = "PayStatistics";

    /**
     * The event's kind; reportEvent, reportModelEvent and reportPageEvent put its name (VIEW or
     * CLICK) at the head of the logged line.
     */
    public enum EventType {
        VIEW,
        CLICK
    }

    /**
     * Values each reporting channel (tag) adds to its events.
     */
    private static final Map<String, Map<String, Object>> COMMON_PARAMS = new ConcurrentHashMap<>();

    private StatisticsUtils() {
    }

    /**
     * Builds the line in a fixed order and leaves out each null part. For kind "event", cid "c1",
     * bid "b2", values {a=1} and a channel holding {uid=7}, the line is "event cid=c1 bid=b2 {a=1}
     * common={uid=7}". values is printed with its own toString, so a map and a plain label string
     * both fit.
     */
    private static void write(String kind, String cid, String bid, Object values, String channel) {
        StringBuilder sb = new StringBuilder(kind);
        if (cid != null) {
            sb.append(" cid=").append(cid);
        }
        if (bid != null) {
            sb.append(" bid=").append(bid);
        }
        // A null channel skips the lookup, since a ConcurrentHashMap rejects null keys; an unknown
        // channel yields null and adds nothing.
        Map<String, Object> common = channel == null ? null : COMMON_PARAMS.get(channel);
        if (values != null) {
            sb.append(' ').append(values);
        }
        // A channel that was initialised but has nothing registered yet adds no "common=" part.
        if (common != null && !common.isEmpty()) {
            sb.append(" common=").append(common);
        }
        Log.i(TAG, sb.toString());
    }

    /**
     * Creates an empty value map for the channel if it has none, and keeps any values already
     * registered.
     */
    public static void initTag(String channel) {
        if (channel == null) {
            return;
        }
        // The check and the put run under one lock, so two initTag callers can't both create the
        // channel's map with one replacing the other's.
        synchronized (COMMON_PARAMS) {
            if (!COMMON_PARAMS.containsKey(channel)) {
                COMMON_PARAMS.put(channel, new ConcurrentHashMap<String, Object>());
            }
        }
    }

    /**
     * Same as registerCommonBusinessParams: merges the values into the channel's map.
     */
    public static void updateTag(String channel, Map<String, ?> params) {
        registerCommonBusinessParams(channel, params);
    }

    /**
     * Merges into the channel's map, creating it first. A key already there takes the new value,
     * and keys not in params stay.
     */
    public static void registerCommonBusinessParams(String channel, Map<String, ?> params) {
        if (channel == null) {
            return;
        }
        initTag(channel);
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Null keys and values are skipped, because the channel's ConcurrentHashMap can
                // hold neither.
                if (e.getKey() != null && e.getValue() != null) {
                    COMMON_PARAMS.get(channel).put(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** A value some channel registered for its events, or null. */
    public static Object getCommonParam(String key) {
        // Channels are searched in the map's own iteration order. When two channels hold the same
        // key, which value comes back is not fixed.
        for (Map<String, Object> params : COMMON_PARAMS.values()) {
            Object value = params.get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** A copy of the values registered for the channel; empty when it has none. */
    static Map<String, Object> commonParams(String channel) {
        Map<String, Object> params = channel == null ? null : COMMON_PARAMS.get(channel);
        // Returns a new HashMap in both cases, so the caller may change it without touching the
        // registered values.
        return params == null ? new java.util.HashMap<String, Object>() : new java.util.HashMap<>(params);
    }

    /**
     * Drops the channel and all its values; a later registration starts from an empty map.
     */
    public static void clearCommonBusinessParams(String channel) {
        if (channel != null) {
            COMMON_PARAMS.remove(channel);
        }
    }

    /**
     * Logged as kind "event" with act in the bid position and no channel, so no common values are
     * added.
     */
    public static void logEvent(String cid, String act) {
        write("event", cid, act, null, null);
    }

    public static void logEventWithLabel(String cid, String act, String label) {
        write("event", cid, act, label, null);
    }

    public static void logEvent(String pageInfoKey, String bid, Map<String, ?> valLab, String cid,
                                String businessKey, boolean mis) {
        // mis selects the kind "mis" over "event"; businessKey is the channel whose common values
        // are added.
        write(mis ? "mis" : "event", cid, bid, valLab, businessKey);
    }

    public static void logBidEvent(String bid, String cid, String act, Map<String, ?> valLab) {
        // The act goes into the kind: act "click" gives "event click".
        write("event " + act, cid, bid, valLab, null);
    }

    /** A system-check (sc) event: a bid and its values. */
    public static void logSystemCheck(String bid, Map<String, ?> valLab) {
        write("sc", null, bid, valLab, null);
    }

    /**
     * Logged at warning level with the stack trace and outside write, so no common values are
     * added.
     */
    public static void logException(Throwable e) {
        Log.w(TAG, "exception", e);
    }

    public static void reportEvent(String cid, String bid, String name, Map<String, ?> valLab,
                                   EventType type, int index, String channel) {
        // The kind is the type's name followed by the event name: CLICK and "pay" give "CLICK
        // pay".
        write(type + " " + name, cid, bid, valLab, channel);
    }

    public static void reportEvent(String pageInfoKey, String bid, Map<String, ?> valLab, String cid,
                                   String channel, boolean custom) {
        write(custom ? "custom" : "event", cid, bid, valLab, channel);
    }

    public static void reportModelEvent(String pageInfoKey, String cid, String bid, Map<String, ?> valLab,
                                        EventType type, String channel) {
        write(String.valueOf(type), cid, bid, valLab, channel);
    }

    public static void reportPageEvent(String cid, String categoryName, String pageName, Map<String, ?> valLab,
                                       EventType type, int index, String channel) {
        // No bid is logged. VIEW, "cashier" and "home" give "VIEW page cashier/home".
        write(type + " page " + categoryName + "/" + pageName, cid, null, valLab, channel);
    }

    public static void reportCustom(String pageInfoKey, String event, Map<String, ?> valLab, String cid,
                                    String channel, boolean custom) {
        // The event name is logged in the bid position.
        write("custom", cid, event, valLab, channel);
    }

    public static void reportCustomEvent(String pageInfoKey, String event, Map<String, ?> valLab, String cid,
                                         String channel, boolean custom) {
        reportCustom(pageInfoKey, event, valLab, cid, channel, custom);
    }

    public static void reportSimpleEvent(String event, Map<String, ?> valLab, String channel) {
        write("event", null, event, valLab, channel);
    }

    public static void techMis(String code, Map<String, ?> valLab, String cid, String channel) {
        // valLab is copied into a new HashMap before logging, so valLab itself is only read; a
        // null valLab logs as "{}".
        Map<String, Object> values = new HashMap<>();
        if (valLab != null) {
            values.putAll(valLab);
        }
        write("tech", cid, code, values, channel);
    }
}
