/*
 * Base for sampler events whose two event-type getters both return "default"; df prints values
 * with at most two decimals, e.g. 3.14159 as "3.14".
 */
package com.meituan.metrics.sampler;

import com.meituan.metrics.model.MetricsEvent;

import java.text.DecimalFormat;

public abstract class BaseSampler extends MetricsEvent {
    public static final DecimalFormat df = new DecimalFormat("#.##");

    @Override
    public String getEventType() {
        return "default";
    }

    @Override
    public String getLocalEventType() {
        return "default";
    }
}
