package com.meituan.metrics;

/** A page that names itself for the metrics, in place of its class name. */
public interface MetricsNameProvider {
    String getName();
}
