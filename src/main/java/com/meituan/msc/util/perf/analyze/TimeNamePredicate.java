/*
 * Selects an event for PerfTimeline.findEndTime. The event must start strictly before time when
 * before is true, or strictly after it otherwise, have exactly the given name, and not be in phase
 * "B".
 */
package com.meituan.msc.util.perf.analyze;

import android.text.TextUtils;

import com.meituan.msc.util.perf.PerfEvent;

public final class TimeNamePredicate implements EntryPredicate {

    public final boolean before;
    public final long time;
    public final String name;

    public TimeNamePredicate(boolean before, long time, String name) {
        this.before = before;
        this.time = time;
        this.name = name;
    }

    @Override
    public boolean test(PerfEvent entry) {
        return ((before && entry.startNanos < time) || (!before && entry.startNanos > time)) &&
                TextUtils.equals(entry.name, name) && !"B".equals(entry.phase);
    }
}
