package com.meituan.android.common.weaver.impl;

import android.util.Log;

import androidx.annotation.NonNull;

import com.meituan.android.common.babel.BabelLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Error tracker of one part of the weaver engine (its tag): each error is logged, and the first
 * maxReports of them are reported as a "weaver_error" event under the tag.
 */
public final class FfpTracker {
    public final String tag;
    public final int maxReports;
    public final AtomicInteger reported = new AtomicInteger();

    public FfpTracker(@NonNull String tag, int maxReports) {
        this.tag = tag;
        this.maxReports = maxReports;
    }

    public void reportError(Throwable t) {
        Log.w("weaver-" + tag, t);
        if (reported.incrementAndGet() > maxReports) {
            return;
        }
        Map<String, Object> option = new HashMap<>();
        option.put("error", Log.getStackTraceString(t));
        BabelLog.log("weaver_error", tag, option);
    }

    public void report(Throwable t) {
        reportError(t);
    }

    public void logError(Throwable t) {
        reportError(t);
    }
}
