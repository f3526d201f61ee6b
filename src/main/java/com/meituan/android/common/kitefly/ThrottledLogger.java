package com.meituan.android.common.kitefly;

import com.meituan.android.common.babel.BabelReporter2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports a monitor's own failures to Babel under its tag, at most maxCount within each window of
 * windowMillis; the rest of a window's reports are dropped. Reports are built off the caller's
 * thread.
 */
public final class ThrottledLogger {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "kitefly-exception");
        thread.setDaemon(true);
        return thread;
    });

    public final String tag;
    public final int maxCount;
    public final long windowMillis;
    public final DebugLogger2 logger = new DebugLogger2();
    public long windowStart;
    public int count;

    public ThrottledLogger(String tag, int maxCount, long windowMillis) {
        this.tag = tag;
        this.maxCount = maxCount;
        this.windowMillis = windowMillis;
    }

    public final void report(Throwable throwable) {
        report(throwable, null);
    }

    public final void report(Map<String, String> extras) {
        report(null, extras);
    }

    public final void report(Throwable throwable, Map<String, ?> extras) {
        executor.execute(new ExceptionReportTask(this, throwable, extras));
    }

    /** Whether one more report fits in the current window; counts it if so. */
    public final synchronized boolean acquire(long now) {
        if (count == 0 || now - windowStart >= windowMillis || now < windowStart) {
            windowStart = now;
            count = 0;
        }
        if (count >= maxCount) {
            return false;
        }
        count++;
        return true;
    }

    public final void reportException(Throwable throwable, Map<String, ?> extras) {
        if (!acquire(System.currentTimeMillis())) {
            logger.debug(tag + " throttled");
            return;
        }
        Map<String, Object> option = new HashMap<>();
        if (extras != null) {
            option.putAll(extras);
        }
        if (throwable != null) {
            option.put("exception", throwable.getClass().getName());
        }
        BabelReporter2.report(new Log.Builder(throwable == null ? "" : android.util.Log.getStackTraceString(throwable))
                .tag(tag).optional(option).value(1).build());
    }
}
