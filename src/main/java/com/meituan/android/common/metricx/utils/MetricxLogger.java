package com.meituan.android.common.metricx.utils;

/**
 * Metricx's native-loading log: each line goes to Logger at info level.
 */
public final class MetricxLogger {
    private MetricxLogger() {
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
