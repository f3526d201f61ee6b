/*
 * Implements the metrics display-info provider with a refresh that does nothing.
 */
package com.meituan.msc.modules.reporter;

import com.meituan.metrics.MetricsDajuDisplayInfoProvider;

public class MetricsDajuDisplayInfoImpl implements MetricsDajuDisplayInfoProvider {
    @Override
    public final void refreshDisplayInfo() {
    }
}
