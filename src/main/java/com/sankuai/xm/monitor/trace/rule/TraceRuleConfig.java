/*
 * Holds per-key integer thresholds and answers 100 for any key that is not in the map.
 */
package com.sankuai.xm.monitor.trace.rule;

import java.util.HashMap;
import java.util.Map;

public final class TraceRuleConfig extends TraceRule {
    public volatile Map<String, Integer> thresholds = new HashMap<>();

    public final int getThreshold(String key) {
        Integer threshold = this.thresholds.get(key);
        if (threshold == null) {
            return 100;
        }
        return threshold.intValue();
    }

    /**
     * Swaps the whole map reference; the volatile field lets readers on other threads see the new
     * map.
     */
    public final void setThresholds(Map<String, Integer> map) {
        this.thresholds = map;
    }
}
