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

    /** One metric of a business's resource: its key and value, tagged with the resource and the given parameters. */
    public void report(String business, String name, String version, String key, long value, Map<String, String> params) {
        Map<String, Object> tags = new java.util.HashMap<>();
        if (params != null) {
            tags.putAll(params);
        }
        tags.put("business", business);
        tags.put("name", name);
        tags.put("version", version);
        report(key, value, tags);
    }

    /** Adds the caller's extra parameters to a report's own. */
    public static void logger(Map<String, String> reportParams, Map<String, String> extraParams) {
        if (reportParams != null && extraParams != null) {
            reportParams.putAll(extraParams);
        }
    }

    /** One metric with a fractional value. */
    public void reportMetric(String key, double value, Map<String, Object> tags) {
        BabelReporter2.report(key, value + " " + tags);
    }
}
