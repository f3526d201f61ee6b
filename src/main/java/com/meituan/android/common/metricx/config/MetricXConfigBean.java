package com.meituan.android.common.metricx.config;

/**
 * The "metricx" remote config (Horn), as Gson reads it.
 */
public class MetricXConfigBean {
    /** Whether scroll hitches are measured from the frame metrics the system aggregates. */
    public boolean frameMetricsAggregatorEnable;
}
