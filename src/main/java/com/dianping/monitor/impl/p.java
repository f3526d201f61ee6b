package com.dianping.monitor.impl;

import android.content.Context;

import java.util.List;

/**
 * The metric report under the name the shrinker gave it, with its shrunk method names:
 * b adds a tag, c adds values, e sends. {@link MetricMonitor} does the work.
 */
public class p extends MetricMonitor {

    public p(int appId, Context context) {
        super(appId, context);
    }

    public p(int appId, Context context, String unionId) {
        super(appId, context, unionId);
    }

    public p b(String key, String value) {
        addTag(key, value);
        return this;
    }

    public p c(String key, List<Float> valueList) {
        addValues(key, valueList);
        return this;
    }

    public void e() {
        send();
    }
}
