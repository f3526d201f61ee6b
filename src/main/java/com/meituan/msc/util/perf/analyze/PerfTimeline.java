/*
 * Holds perf spans ordered by event start time and answers queries such as when a named event
 * starts or ends relative to a bound. Times go in and come out in the unit held by unit. For MS
 * they are epoch milliseconds, converted through PerfClock to nanoseconds for comparison; for NS
 * they are raw nanoseconds. Every search runs through findIndex with a predicate, and the query
 * methods return -1 when nothing matches. Slices are subList views of the same list, so they stay
 * sorted.
 */
package com.meituan.msc.util.perf.analyze;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.util.perf.PerfClock;
import com.meituan.msc.util.perf.PerfEvent;
import com.meituan.msc.util.perf.PerfSpan;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PerfTimeline {

    public static final Comparator<PerfSpan> TIME_COMPARATOR = new Comparator<PerfSpan>() {
        @Override
        public int compare(PerfSpan o1, PerfSpan o2) {
            // The identity shortcut returns 0 before dereferencing. Otherwise spans are ordered by
            // event.startNanos ascending, and ties keep their list order because Collections.sort
            // is stable.
            if (o1 == o2) {
                return 0;
            }
            return Long.compare(o1.event.startNanos, o2.event.startNanos);
        }
    };

    public final List<PerfSpan> entries;
    public TimeUnit unit;

    public PerfTimeline(@NonNull List<PerfSpan> origin) {
        TimeUnit unit = TimeUnit.MS;

        // Sorts the caller's list in place and keeps that same list as entries, so the caller also
        // sees the new order.
        Collections.sort(origin, TIME_COMPARATOR);

        entries = origin;
        this.unit = unit;
    }

    public PerfTimeline(PerfTimeline origin, int start, int end) {
        // start is inclusive and end is exclusive, so a slice of (0, 0) is empty.
        entries = origin.entries.subList(start, end);
        this.unit = origin.unit;
    }

    public final long toInternalUnit(long time) {
        long wantUnit = this.unit == TimeUnit.NS ? time :
                PerfClock.epochMillisToNanos(time);

        return wantUnit;
    }

    public final PerfSpan getEntry(int pos) {
        if (pos < 0 || pos >= entries.size()) {
            return null;
        }
        return entries.get(pos);
    }

    /**
     * With backward true this returns the last matching start before the bound; with false, the
     * first one after it. It returns -1 when name is empty or nothing matches.
     */
    public final long findStartTime(String name, long greaterThanMs, boolean backward) {
        long time = toInternalUnit(greaterThanMs);

        if (TextUtils.isEmpty(name)) {
            return -1L;
        }
        PerfSpan entry = getEntry(findIndex(new ChainedPredicate(backward, time, name), backward));
        if (entry != null) {
            long start = entry.event.startNanos;
            if (this.unit != TimeUnit.NS) {
                start = PerfClock.nanosToEpochMillis(start);
            }
            return start;
        }
        return -1L;
    }

    public final long findEndTime(String name, long afterMs, boolean backward) {
        if (TextUtils.isEmpty(name)) {
            return -1L;
        }
        long time = toInternalUnit(afterMs);

        long end = -1L;
        // Unlike findStartTime, events in phase "B" are skipped and events in phase "E" are
        // accepted.
        PerfSpan entry = getEntry(findIndex(new TimeNamePredicate(backward, time, name), backward));

        if (entry != null) {
            PerfEvent event = entry.event;
            // An "X" event ends at its start plus its duration; e.g. a start of 1,000,000 ns with
            // a duration of 500,000 ns gives 1,500,000 ns. Any other phase uses its start
            // timestamp as the end.
            if (TextUtils.equals(event.phase, "X")) {
                end = event.startNanos + event.getDurationNanos();
            } else {
                end = event.startNanos;
            }
            if (this.unit != TimeUnit.NS) {
                end = PerfClock.nanosToEpochMillis(end);
            }
        }
        return end;
    }

    /**
     * Null spans and null events are skipped. The forward search returns the first match scanning
     * up from 0, the backward search the first match scanning down from the end, and -1 means no
     * match.
     */
    public final int findIndex(EntryPredicate filter, boolean backward) {
        if (!backward) {
            int i = 0;
            for (PerfSpan entry : entries) {
                if (entry != null && entry.event != null && filter.test(entry.event)) {
                    return i;
                }
                i++;
            }
        } else {
            int i = entries.size() - 1;
            for (; i >= 0; i--) {
                PerfSpan entry = entries.get(i);
                if (entry != null && entry.event != null && filter.test(entry.event)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final long findFirstStartTime(String name) {
        // Passes -1 as the bound with a forward search, asking for the earliest matching start
        // after the converted bound.
        return findStartTime(name, -1, false);
    }

    public final long findFirstEndTime(String name) {
        return findEndTime(name, -1, false);
    }

    public final long findPrefetchStart(long time) {
        // Finds the latest "request_prefetch" start before time.
        return findStartTime("request_prefetch", time, true);
    }

    @NonNull
    public final PerfTimeline sliceFrom(long afterOrAt) {
        long afterOrAtInternal = toInternalUnit(afterOrAt);
        // Entries are sorted by start, so every entry from startIndex onward also meets the bound.
        int startIndex = findIndex(PerfPredicates.atOrAfter(afterOrAtInternal), false);

        if (startIndex < 0) {
            return new PerfTimeline(this, 0, 0);
        }

        if (startIndex > 0) {
            return new PerfTimeline(this, startIndex, entries.size());
        }

        // A startIndex of 0 means the whole timeline qualifies, so this is returned without
        // building a new slice.
        return this;
    }
}
