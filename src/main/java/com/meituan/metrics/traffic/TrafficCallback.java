package com.meituan.metrics.traffic;

/**
 * Told when the intercepted traffic totals changed.
 */
public interface TrafficCallback {
    void onTrafficChanged();
}
