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

    /** One metric with a fractional value. */
    public void reportMetric(String key, double value, Map<String, Object> tags) {
        BabelReporter2.report(key, value + " " + tags);
    }
}
