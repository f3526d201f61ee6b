/*
 * Freezes copies of a category-count map and a pending-count map, together with a long supplied by
 * the caller, and computes the total of the category counts once, at construction. The total skips
 * "conf" when isPeakExcludeHorn is on at creation: api 2, conf 3 and img 1 give 6, or 3 with the
 * exclusion. Getters return the stored copies themselves rather than new ones.
 */
package com.sankuai.meituan.kernel.net.controller.impl;

import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

import java.util.HashMap;
import java.util.Map;

public final class StatsSnapshot {
    public final HashMap<String, Long> categoryCounts;
    /**
     * Holds whatever the creator passes; NetRequestStats passes its cumulative start counter.
     */
    public final long time;
    public final boolean confExcluded;
    public final long total;
    public final HashMap<String, Long> pendingCounts;

    public StatsSnapshot(Map<String, Long> categoryCounts, Map<String, Long> pendingCounts, long time) {
        this.categoryCounts = new HashMap<String, Long>(categoryCounts);
        this.time = time;
        this.confExcluded = NetTunnelConfig.isPeakExcludeHorn();
        long sum = 0L;
        if (!this.categoryCounts.isEmpty()) {
            for (String category : this.categoryCounts.keySet()) {
                if (category == null) continue;
                if (this.confExcluded && category.equals("conf")) continue;
                Long count = this.categoryCounts.get(category);
                if (count != null) {
                    sum += count;
                }
            }
        }
        this.total = sum;
        this.pendingCounts = new HashMap<String, Long>(pendingCounts);
    }

    public final boolean isConfExcluded() {
        return this.confExcluded;
    }

    public final Map<String, Long> getCategoryCounts() {
        return this.categoryCounts;
    }

    public final Map<String, Long> getPendingCounts() {
        return this.pendingCounts;
    }

    public final long getTotal() {
        return this.total;
    }

    public final long getTime() {
        return this.time;
    }
}
