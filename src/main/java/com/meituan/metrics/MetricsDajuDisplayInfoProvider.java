/*
 * Callback asked to refresh display info through one no-argument method.
 */
package com.meituan.metrics;

public interface MetricsDajuDisplayInfoProvider {
    void refreshDisplayInfo();
}
