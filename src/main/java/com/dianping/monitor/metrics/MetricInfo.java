package com.dianping.monitor.metrics;

/**
 * Timings of one monitored request that MonitorRecord writes as its metric columns; an
 * optional metric of zero or less is left out.
 */
public final class MetricInfo {
    public long firstMetric;
    public long secondMetric;
    public long thirdMetric;
    public long optionalMetric;
}
