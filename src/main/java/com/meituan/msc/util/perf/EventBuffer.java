/*
 * Append-only list of events guarded by a dedicated lock object, with clear and copy-out
 * snapshots.
 */
package com.meituan.msc.util.perf;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程安全的事件缓冲区。
 */
public final class EventBuffer implements PerfEventSink {

    public final Object lock = new Object();
    public final ArrayList<PerfEvent> events = new ArrayList<>(500);

    @Override
    public void clear() {
        synchronized (lock) {
            events.clear();
        }
    }

    public void add(final PerfEvent event) {
        synchronized (lock) {
            events.add(event);
        }
    }

    public List<PerfEvent> snapshot() {
        synchronized (lock) {
            // Shallow clone taken under the lock: later adds or clears do not change the returned
            // list, but the event objects inside it are shared.
            return (List<PerfEvent>) events.clone();
        }
    }
}
