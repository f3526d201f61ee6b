/*
 * Listener type given a TrafficRecord and an int pageStatsType through onTrafficRecord; the
 * registry stores it in trafficRecordListeners.
 */
package com.meituan.metrics.traffic.listener;

import com.meituan.metrics.traffic.TrafficRecord;

public interface TrafficRecordListener extends TrafficListener {
    void onTrafficRecord(TrafficRecord record, int pageStatsType);
}
