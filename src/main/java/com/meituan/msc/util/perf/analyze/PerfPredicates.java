/*
 * Factory for EntryPredicate instances; atOrAfter matches events whose start, in nanoseconds, is
 * at or after the given time, and sliceFrom uses it to find where a slice begins.
 */
package com.meituan.msc.util.perf.analyze;

import com.meituan.msc.util.perf.PerfEvent;

/**
 * 判定条件
 */
public final class PerfPredicates {

    public static EntryPredicate atOrAfter(final long time) {
        return new EntryPredicate() {
            @Override
            public boolean test(PerfEvent event) {
                return event.startNanos >= time;
            }
        };
    }
}
