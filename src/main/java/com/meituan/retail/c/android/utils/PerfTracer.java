package com.meituan.retail.c.android.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's launch performance trace: marks of named steps (logged with the time since the first
 * mark) and the tags that describe the launch (logged with each mark).
 */
public final class PerfTracer {

    private static final String TAG = "retail_perf";
    private static final Map<String, Object> TAGS = new ConcurrentHashMap<>();
    private static long firstMark;
    private static String lastStep = "";

    private PerfTracer() {
    }

    /** Adds tags to the launch's trace; null keys and values are left out. */
    public static void putTags(Map<String, Object> tags) {
        if (tags == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : tags.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                TAGS.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Marks the step as reached now. */
    public static synchronized void mark(String step) {
        long now = SystemClock.elapsedRealtime();
        if (firstMark == 0) {
            firstMark = now;
        }
        lastStep = step;
        Log.i(TAG, step + " +" + (now - firstMark) + "ms " + TAGS);
    }

    /** Marks the step (the older pages' name for mark). */
    public static void record(String step) {
        mark(step);
    }

    /** The step marked last: the page being traced. */
    public static synchronized String getCurrentPage() {
        return lastStep;
    }

    /** A new trace starts: the next mark is its first. */
    public static synchronized void startSession() {
        firstMark = 0;
    }

    /** The trace ends at its last mark. */
    public static synchronized void endSession() {
        Log.i(TAG, "end at " + lastStep + " " + TAGS);
    }
}
