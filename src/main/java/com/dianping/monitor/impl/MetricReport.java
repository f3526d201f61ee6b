package com.dianping.monitor.impl;

import android.content.Context;

import java.util.List;

/**
 * The metric report the shrinker had renamed: withTag adds a tag, withValues adds values,
 * sendMetrics sends. {@link MetricMonitor} does the work.
 */
public class MetricReport extends MetricMonitor {

    public MetricReport(int appId, Context context) {
        super(appId, context);
    }

    public MetricReport(int appId, Context context, String unionId) {
        super(appId, context, unionId);
    }

    public MetricReport withTag(String key, String value) {
        addTag(key, value);
        return this;
    }

    public MetricReport withValues(String key, List<Float> valueList) {
        addValues(key, valueList);
        return this;
    }

    public void sendMetrics() {
        send();
    }
}
