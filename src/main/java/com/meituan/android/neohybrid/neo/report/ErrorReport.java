/*
 * Each public method maps its arguments to a kind, a name, a detail and an optional map. It passes
 * them to write with a log priority, and write prints them as one line under TAG. Errors and
 * exceptions log at ERROR, warnings at WARN, and every other kind at INFO.
 */
package com.meituan.android.neohybrid.neo.report;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * The hybrid container's reports that have no page to go with: errors, warnings and events. The
 * analytics upload can't be had here, so each report is written to the log as one line: its
 * kind, its names and its values as JSON.
 */
public final class ErrorReport {
    public static final String TAG = "NeoReport";

    private ErrorReport() {
    }

    public static void logError(String tag, String message) {
        write(Log.ERROR, "error", tag, message, null);
    }

    public static void report(Throwable e, String tag) {
        write(Log.ERROR, "exception", tag, String.valueOf(e), null);
    }

    public static void report(String bid, String cid, Map map) {
        write(Log.INFO, "event", bid, cid, map);
    }

    public static void reportCustom(String cid, String pTag, Map map) {
        write(Log.INFO, "custom", cid, pTag, map);
    }

    public static void reportError(Throwable e, String tag) {
        write(Log.ERROR, "error", tag, String.valueOf(e), null);
    }

    public static void reportError(String tag, String pTag, String ptMethod, Map map) {
        // Joined with a dot: pTag "Api" and ptMethod "get" give the detail "Api.get".
        write(Log.ERROR, "error", tag, pTag + "." + ptMethod, map);
    }

    public static void reportException(Throwable e, String tag, Map map) {
        write(Log.ERROR, "exception", tag, String.valueOf(e), map);
    }

    public static void reportInfo(String tag, String message) {
        write(Log.INFO, "info", tag, message, null);
    }

    public static void reportWarning(String tag, String message, Map map) {
        write(Log.WARN, "warning", tag, message, map);
    }

    public static void reportWithCategory(String bid, String category, Map map) {
        write(Log.INFO, "event", bid, category, map);
    }

    public static void reportWithCid(String bid, String cid, Map map) {
        write(Log.INFO, "event", bid, cid, map);
    }

    public static void reportWithSubCategory(String bid, String category, String subCategory, Map map) {
        // Category and subcategory are joined with a slash, so "pay" and "open" give "pay/open".
        write(Log.INFO, "event", bid, category + "/" + subCategory, map);
    }

    public static void reportWithTag(String moduleType, String moduleName, Map map) {
        write(Log.INFO, "module", moduleType, moduleName, map);
    }

    private static void write(int priority, String kind, String name, String detail, Map map) {
        String values;
        try {
            // A null map logs as {}. If turning the map into JSON throws, for example on a null
            // key, the map's toString is logged instead.
            values = map != null ? new JSONObject(map).toString() : "{}";
        } catch (RuntimeException e) {
            values = String.valueOf(map);
        }
        // For example, kind "warning", name "net", detail "slow" and a map of ms to 5 print:
        // warning net slow {"ms":5}. A null name or detail prints as "null".
        Log.println(priority, TAG, kind + " " + name + " " + detail + " " + values);
    }
}
