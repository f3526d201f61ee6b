package com.dianping.monitor.metric;

/**
 * Told how sending a metric ended.
 */
public interface MetricSendCallback {
    default void onSuccess() {
    }

    void onFailure();
}
