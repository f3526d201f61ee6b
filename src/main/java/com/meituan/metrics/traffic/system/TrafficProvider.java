package com.meituan.metrics.traffic.system;

import com.meituan.metrics.util.TrafficSnapshot;

/**
 * Fills a snapshot with the app's traffic of the day as the system counts it.
 */
public interface TrafficProvider {
    void fillTraffic(TrafficSnapshot snapshot, boolean isBackground);
}
