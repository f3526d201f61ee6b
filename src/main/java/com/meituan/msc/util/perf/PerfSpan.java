package com.meituan.msc.util.perf;

import androidx.annotation.NonNull;

/**
 * 包装一个 {@link PerfEvent}。属性以链式 setter 方式追加，返回自身。
 */
public final class PerfSpan {

    public final PerfEvent event;

    /**
     * Every setter delegates to the event, so on a dummy event they change nothing. Each returns
     * this for chaining.
     */
    public PerfSpan(@NonNull final PerfEvent event) {
        this.event = event;
    }

    public PerfSpan withArg(final String key, final Object value) {
        event.addArg(key, value);
        return this;
    }

    public PerfSpan withEventId(final int eventId) {
        event.setEventId(eventId);
        return this;
    }

    public PerfSpan markForReport() {
        event.setShouldReport(true);
        return this;
    }

    /** Ends the span now: its duration is the time since it started. */
    public PerfSpan end() {
        event.setDuration(PerfEvent.monotonicNanos() - event.startNanos);
        return this;
    }

    /** Ends a chain of setters; the event was kept by its recorder when it was made. */
    public PerfSpan commit() {
        return this;
    }
}
