package com.meituan.android.common.babel;

import com.meituan.android.common.kitefly.Log;

import java.util.List;

/**
 * Static entry of the monitors into Babel ({@link BabelLog}). {@link #getInstance} stays null until
 * Babel is initialised.
 */
public final class BabelReporter2 {
    public static volatile BabelReporter2 instance;

    public static BabelReporter2 getInstance() {
        return instance;
    }

    /** The app key that batches are sent under, or "" before init. */
    public final String getToken() {
        BabelHostInfo info = BabelLog.provider;
        return info == null || info.getAppKey() == null ? "" : info.getAppKey();
    }

    /** The Babel id (the uuid provider's uuid), or "" before init. */
    public final String getId() {
        BabelHostInfo info = BabelLog.provider;
        return info == null || info.getBabelId() == null ? "" : info.getBabelId();
    }

    public static void report(Log log) {
        BabelLog.log(log);
    }

    public static void report(String tag, String details) {
        BabelLog.log(new Log.Builder(details).tag(tag).build());
    }

    public static void log(Log log) {
        BabelLog.log(log);
    }

    public static void record(Log log) {
        BabelLog.log(log);
    }

    public static void reportLog(Log log) {
        BabelLog.log(log);
    }

    public static void reportMetric(Log log) {
        BabelLog.log(log);
    }

    public static void reportMetrics(Log log) {
        BabelLog.log(log);
    }

    public static void reportGeneral(Log log) {
        BabelLog.log(log);
    }

    public static void reportLogs(List<Log> logs) {
        if (logs != null) {
            for (Log log : logs) {
                BabelLog.log(log);
            }
        }
    }

    /** Real time: sent at once. */
    public static void logNow(Log log) {
        BabelLog.logNow(log);
    }
}
