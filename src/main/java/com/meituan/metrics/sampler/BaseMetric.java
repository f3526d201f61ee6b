package com.meituan.metrics.sampler;

import com.meituan.metrics.model.MetricsEvent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * A sampled process metric: a MetricsEvent that also gives the details it is reported with.
 * Values are written with two decimals at most.
 */
public abstract class BaseMetric extends MetricsEvent {
    public static final DecimalFormat df = BaseSampler.df;

    public Map<String, Object> getDetails() {
        return new HashMap<>();
    }
}
