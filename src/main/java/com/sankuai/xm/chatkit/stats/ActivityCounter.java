package com.sankuai.xm.chatkit.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often each chat screen has been created in this process, by class name.
 */
public final class ActivityCounter {
    private static final Map<String, Integer> COUNTS = new HashMap<>();

    private ActivityCounter() {
    }

    /** The number this creation of the named screen gets: one more than those recorded. */
    public static synchronized int count(String name) {
        Integer recorded = COUNTS.get(name);
        return recorded == null ? 1 : recorded + 1;
    }

    /** Records the named screen's count. */
    public static synchronized void update(int count, String name) {
        COUNTS.put(name, count);
    }
}
