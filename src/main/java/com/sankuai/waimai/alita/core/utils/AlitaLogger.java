/*
 * Static helpers that write Alita's logs to the Android log under one tag. The varargs methods
 * join their parts with no separator. The structured methods either join their fields with " | "
 * or print an AlitaLog record at the priority its level maps to.
 */
package com.sankuai.waimai.alita.core.utils;

import android.util.Log;

import java.util.Map;

/** Alita's log: each call joins its parts into one line under the tag "Alita". */
public final class AlitaLogger {
    public static final String TAG = "Alita";

    private AlitaLogger() {
    }

    /**
     * Appends each part's string form with nothing between them, so join("a", 1, null) gives
     * "a1null". A null array gives an empty string.
     */
    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static void log(String message) {
        // String.valueOf turns a null message into "null" before it reaches Log.i.
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String module, String type, Map<String, ?> details) {
        Log.i(TAG, module + " | " + type + " | " + details);
    }

    public static void log(AlitaLog alitaLog) {
        if (alitaLog == null) {
            return;
        }
        int priority;
        // Each level maps to the Android priority of the same name. INFO reaches Log.INFO through
        // the default branch.
        switch (alitaLog.level) {
            case VERBOSE:
                priority = Log.VERBOSE;
                break;
            case DEBUG:
                priority = Log.DEBUG;
                break;
            case ERROR:
                priority = Log.ERROR;
                break;
            default:
                priority = Log.INFO;
                break;
        }
        Log.println(priority, TAG, alitaLog.toString());
    }

    public static void debug(Object... parts) {
        // Only debug and logError use a priority other than info. The other varargs methods all
        // log the joined text with Log.i.
        Log.d(TAG, join(parts));
    }

    public static void i(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void info(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void logInfo(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void logAll(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void logPair(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void logError(Object... parts) {
        Log.e(TAG, join(parts));
    }

    /**
     * Message and value are concatenated directly, so any separator has to be part of message; for
     * example ("n=", 3) logs "n=3".
     */
    public static void logObject(String message, Object value) {
        Log.i(TAG, message + value);
    }

    public static void logText(String message, String text) {
        Log.i(TAG, message + text);
    }

    public static void logEvent(String module, String type, Map<String, ?> details) {
        Log.i(TAG, module + " | " + type + " | " + details);
    }

    public static void logEvent(String module, String bizName, String type, Map<String, ?> details) {
        Log.i(TAG, module + " | " + bizName + " | " + type + " | " + details);
    }
}
