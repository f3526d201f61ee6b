package com.meituan.android.paybase.common.analyse.cat;

import android.util.Log;

import java.util.Map;

/**
 * Pay's monitoring reports (command, code or event with its values). The monitoring upload can't
 * be had here: each report is written to the log under the tag "PayCat".
 */
public final class CatReporter {

    static final String TAG = "PayCat";

    private CatReporter() {
    }

    static void write(String kind, String command, Object value, Object extra) {
        StringBuilder sb = new StringBuilder(kind).append(' ').append(command);
        if (value != null) {
            sb.append(' ').append(value);
        }
        if (extra != null && !"".equals(extra)) {
            sb.append(" (").append(extra).append(')');
        }
        Log.i(TAG, sb.toString());
    }

    /**
     * An error of a module, with its message.
     */
    public static void reportModuleError(String module, String message) {
        reportError(module, message);
    }

    public static void report(String command, String message) {
        write("string", command, message, null);
    }

    public static void report(String command, int code) {
        reportCode(command, code);
    }

    public static void report(String command, Map<String, ?> values, String source) {
        write("event", command, values, source);
    }

    public static void reportCode(String command, int code) {
        write("code", command, code, null);
    }

    public static void reportError(String command, String message) {
        write("error", command, message, null);
    }

    public static void reportEvent(String command, Map<String, ?> values, String source) {
        write("event", command, values, source);
    }

    public static void reportString(String command, String message) {
        write("string", command, message, null);
    }

    public static void reportWithMap(String command, Map<String, ?> values, String source) {
        write("event", command, values, source);
    }
}
