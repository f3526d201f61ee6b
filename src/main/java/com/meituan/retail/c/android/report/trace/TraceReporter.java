package com.meituan.retail.c.android.report.trace;

import android.os.SystemClock;

import com.meituan.retail.c.android.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Traces a page's load under a key: started when the page is made, ended when its data shows (or
 * the page leaves). The time between is logged once; an end with no start running does nothing.
 */
public class TraceReporter {
    private static final TraceReporter INSTANCE = new TraceReporter();

    private final Map<String, Long> started = new ConcurrentHashMap<>();

    public static TraceReporter getInstance() {
        return INSTANCE;
    }

    public void start(String key) {
        started.put(key, SystemClock.elapsedRealtime());
    }

    public void end(String key) {
        Long start = started.remove(key);
        if (start != null) {
            LogUtils.d("TraceReporter", key + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
