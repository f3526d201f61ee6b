package com.meituan.android.common.weaver.impl;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The last first-screen results, each with the time span it measured and its tags, so that a
 * business can ask which page's first screen a moment fell in. Keeps MAX_SIZE results.
 */
public final class FfpStore {
    public static final int MAX_SIZE = 20;
    private static final FfpStore INSTANCE = new FfpStore();

    static final class Entry {
        final long start;
        final long end;
        final Map<String, Object> tags;

        Entry(long start, long end, Map<String, Object> tags) {
            this.start = start;
            this.end = end;
            this.tags = tags;
        }
    }

    private final ArrayDeque<Entry> entries = new ArrayDeque<>();

    public static FfpStore getInstance() {
        return INSTANCE;
    }

    public synchronized void record(long start, long end, Map<String, Object> tags) {
        entries.addLast(new Entry(start, end, tags == null ? new HashMap<String, Object>() : new HashMap<>(tags)));
        if (entries.size() > MAX_SIZE) {
            entries.removeFirst();
        }
    }

    /** The tags of the newest result whose span holds time; an empty map when none does. */
    public synchronized Map<String, Object> getFfpByTime(long time) {
        for (Iterator<Entry> it = entries.descendingIterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (entry.start <= time && time <= entry.end) {
                return new HashMap<>(entry.tags);
            }
        }
        return Collections.emptyMap();
    }
}
