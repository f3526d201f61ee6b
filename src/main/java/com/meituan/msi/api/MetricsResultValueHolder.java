/*
 * Result holder that reports the chosen result to trace metrics each time the value is read.
 */
package com.meituan.msi.api;

import com.meituan.msi.metrics.BaseTraceMetrics;
import com.meituan.msi.metrics.TraceKeys;

public final class MetricsResultValueHolder extends ResultValueHolder {
    public TraceKeys metrics;
    public String tag;

    public MetricsResultValueHolder(TraceKeys metrics, String tag) {
        this.metrics = metrics;
        this.tag = tag;
    }

    @Override
    public final String getValue() {
        // Every call traces again, so reading the value twice records two callbacks; metrics must
        // be a BaseTraceMetrics or the cast fails.
        String res = super.getValue();
        ((BaseTraceMetrics) metrics).traceMsiNativeCallback(res, tag);
        return res;
    }
}
