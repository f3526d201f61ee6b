/*
 * Forwards log counts and per-type sizes to the page-view monitor service obtained from
 * NetworkLinker, doing nothing when no service is available.
 */
package com.dianping.networklog.report;

import androidx.annotation.VisibleForTesting;

import java.util.Map;

@VisibleForTesting
public final class MonitorReporter {
    @VisibleForTesting
    public static void reportCount(String key, int count, int type) {
        com.dianping.monitor.PageViewMonitor service = dianping.com.nvlinker.NetworkLinker.getMonitorService();
        if (service == null) return;
        // Both methods use the same pv4 call; this one fills the count slot where reportSizes
        // fills the size slot.
        service.pv4(0, key, 0, 0, type, count, 0, 0, "", "", 100);
    }

    @VisibleForTesting
    public static void reportSizes(Map<Integer, Integer> logTypeSize) {
        com.dianping.monitor.PageViewMonitor service = dianping.com.nvlinker.NetworkLinker.getMonitorService();
        if (service == null || logTypeSize == null) return;
        for (Map.Entry<Integer, Integer> next : logTypeSize.entrySet()) {
            Integer type = next.getKey();
            Integer size = next.getValue();
            // Entries with a null type or size are skipped rather than reported.
            if (type == null || size == null) continue;
            service.pv4(0, "logan/v2/size", 0, 0, type, 0, 0, size, "", "", 100);
        }
    }
}
