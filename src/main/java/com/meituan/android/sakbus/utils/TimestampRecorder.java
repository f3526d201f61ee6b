package com.meituan.android.sakbus.utils;

/** The payment service's name for marking a bus timestamp now (PerformanceRecorder keeps it). */
public final class TimestampRecorder {

    private TimestampRecorder() {
    }

    public static void record(String name) {
        PerformanceRecorder.markTimestamp(name);
    }
}
