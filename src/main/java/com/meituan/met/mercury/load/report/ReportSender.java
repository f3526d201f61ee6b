package com.meituan.met.mercury.load.report;

import com.meituan.android.common.babel.BabelReporter2;

import java.util.Map;

/** Sends the loader's metrics through the app's log reporter. */
public final class ReportSender {
    private static final ReportSender INSTANCE = new ReportSender();

    private ReportSender() {
    }

    public static ReportSender getInstance() {
        return INSTANCE;
    }

    /** One metric: its key, its value and its tags. */
    public void report(String key, long value, Map<String, Object> tags) {
        BabelReporter2.report(key, value + " " + tags);
    }

    /** A bundle meta that a load took from its fallback: the kept one (fromCache) or the server's. */
    public void reportFallback(String business, boolean fromCache, boolean success, String bundleName, String bundleVersion) {
        BabelReporter2.report("DDDBundleFallback", business + " " + bundleName + "@" + bundleVersion
                + " fromCache=" + fromCache + " success=" + success);
    }

    /** One metric with a fractional value. */
    public void reportMetric(String key, double value, Map<String, Object> tags) {
        BabelReporter2.report(key, value + " " + tags);
    }
}
