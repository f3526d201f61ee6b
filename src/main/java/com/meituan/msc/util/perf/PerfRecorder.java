/*
 * Stores events in three buffers chosen by each event's "cat" property: "js" and "cpp" get their
 * own, and everything else goes to the default buffer, including events with no category. Each
 * factory method creates an event, stores it through addEvent and returns that same object, so
 * callers can keep setting fields on the stored event. Subclasses override addEvent to filter or
 * reroute, and the factory methods pick that up.
 */
package com.meituan.msc.util.perf;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 category 分桶的事件记录器：默认 buffer + js/cpp 专桶。子类 {@link GatedPerfRecorder}
 * 加闸门并单独存放 javaMethod 事件。
 */
public class PerfRecorder implements PerfEventSink {

    public final EventBuffer defaultBuffer = new EventBuffer();
    public final EventBuffer jsBuffer = new EventBuffer();
    public EventBuffer cppBuffer = new EventBuffer();

    @Override
    public void clear() {
        defaultBuffer.clear();
        jsBuffer.clear();
        cppBuffer.clear();
    }

    public void addEvent(final PerfEvent event) {
        final String category = event.getCategory();
        // Calling equals on the literal makes a null category safe; such an event falls through to
        // the default buffer.
        if ("js".equals(category)) {
            jsBuffer.add(event);
        } else if ("cpp".equals(category)) {
            cppBuffer.add(event);
        } else {
            defaultBuffer.add(event);
        }
    }

    public PerfEvent begin(final String name) {
        PerfEvent e = new PerfEvent(name, "B");
        addEvent(e);
        return e;
    }

    public PerfEvent recordWebViewCreate(final long startNanos, final long durationNanos) {
        // Complete event (phase X): startNanos comes from the caller, while startMillis is read
        // now rather than derived from startNanos.
        PerfEvent e = new PerfEvent(
                "createMSCWebView",
                "X",
                startNanos,
                PerfEvent.wallClockMillis()
        );
        e.setDuration(durationNanos);
        // eventId is the event's identity hash. It is set before addEvent, so the stored event
        // already carries it.
        e.setEventId(e.hashCode());
        addEvent(e);
        return e;
    }

    public PerfEvent end(final String name) {
        PerfEvent e = new PerfEvent(name, "E");
        addEvent(e);
        return e;
    }

    /**
     * The order is default, then js, then cpp. Each part is a separate snapshot, so the result is
     * not one atomic cut across the buffers.
     */
    public List<PerfEvent> snapshot() {
        ArrayList<PerfEvent> all = new ArrayList<>();
        all.addAll(defaultBuffer.snapshot());
        all.addAll(jsBuffer.snapshot());
        all.addAll(cppBuffer.snapshot());
        return all;
    }

    public PerfEvent instant(final String name) {
        final PerfEvent e = new PerfEvent(name, "i");
        e.setEventId(e.hashCode());
        addEvent(e);
        return e;
    }

    public PerfEvent instantWithTime(final String name, final long startMillis) {
        // The start in nanos is derived from startMillis through PerfClock.
        final PerfEvent e = new PerfEvent(name, "i", startMillis);
        e.setEventId(e.hashCode());
        addEvent(e);
        return e;
    }
}
