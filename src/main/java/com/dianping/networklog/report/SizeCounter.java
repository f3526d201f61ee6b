/*
 * Keeps a running byte total per log type in one map, which getCounts returns directly.
 */
package com.dianping.networklog.report;

import android.annotation.SuppressLint;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

@VisibleForTesting
public final class SizeCounter {
    public final HashMap counts = new HashMap<>();

    @SuppressLint("UseSparseArrays")
    public SizeCounter() {
    }

    public final Map<Integer, Integer> getCounts() {
        return counts;
    }

    public final void increment(Integer logType, int writeLength) {
        // A type not yet present starts at 0: writes of 100 then 50 leave 150.
        int current = counts.containsKey(logType) ? (int) counts.get(logType) : 0;
        int total = current + writeLength;
        counts.put(logType, total);
    }

    public final void merge(Map<Integer, Integer> map) {
        if (map != null) {
            // putAll replaces existing totals with the incoming values rather than adding to them.
            counts.putAll(map);
        }
    }
}
