package com.meituan.android.sakbus.utils;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Named timestamps of a bus render and the durations between them, each duration reported to the monitor. */
public final class PerformanceRecorder {
    private static final Map<String, Long> TIMESTAMPS = new ConcurrentHashMap<>();

    private PerformanceRecorder() {
    }

    public static void putTimestamp(String name, long timestamp) {
        TIMESTAMPS.put(name, timestamp);
    }

    public static void markTimestamp(String name) {
        putTimestamp(name, System.currentTimeMillis());
    }

    /** Reports the time from the named start to now; nothing when the start was never marked. */
    public static void recordDurationToNow(String durationName, String startName) {
        Long start = TIMESTAMPS.get(startName);
        if (start != null) {
            report(durationName, System.currentTimeMillis() - start);
        }
    }

    /** Reports the time between two named marks; nothing when either is missing. */
    public static void recordDuration(String durationName, String startName, String endName) {
        Long start = TIMESTAMPS.get(startName);
        Long end = TIMESTAMPS.get(endName);
        if (start != null && end != null) {
            report(durationName, end - start);
        }
    }

    private static void report(String durationName, long duration) {
        BabelReporter2.log(new Log.Builder(durationName).tag("sakbus_performance").value(duration).build());
    }
}
