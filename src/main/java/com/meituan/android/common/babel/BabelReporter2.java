package com.meituan.android.common.babel;

import com.meituan.android.common.kitefly.Log;

import java.util.List;

/**
 * Static entry of the monitors into Babel ({@link a_2}). {@link #getInstance} stays null until
 * Babel is initialised.
 */
public final class BabelReporter2 {
    public static volatile BabelReporter2 instance;

    public static BabelReporter2 getInstance() {
        return instance;
    }

    /** The app key that batches are sent under, or "" before init. */
    public final String getToken() {
        b_2 info = a_2.provider;
        return info == null || info.f() == null ? "" : info.f();
    }

    /** The Babel id (the uuid provider's uuid), or "" before init. */
    public final String getId() {
        b_2 info = a_2.provider;
        return info == null || info.g() == null ? "" : info.g();
    }

    public static void report(Log log) {
        a_2.e(log);
    }

    public static void report(String tag, String details) {
        a_2.e(new Log.Builder(details).tag(tag).build());
    }

    public static void log(Log log) {
        a_2.e(log);
    }

    public static void record(Log log) {
        a_2.e(log);
    }

    public static void reportLog(Log log) {
        a_2.e(log);
    }

    public static void reportMetric(Log log) {
        a_2.e(log);
    }

    public static void reportMetrics(Log log) {
        a_2.e(log);
    }

    public static void reportGeneral(Log log) {
        a_2.e(log);
    }

    public static void reportLogs(List<Log> logs) {
        if (logs != null) {
            for (Log log : logs) {
                a_2.e(log);
            }
        }
    }

    /** Real time: sent at once. */
    public static void g(Log log) {
        a_2.g(log);
    }
}
