/*
 * Front end over one PerfRecorder: each method asks the recorder for an event and wraps it in a
 * new PerfSpan for chained setters. begin, end and point simply delegate to startSpan, endSpan and
 * markInstant. With a GatedPerfRecorder whose gate is closed, the wrapped event is the shared
 * dummy, so setters on the span have no effect.
 */
package com.meituan.msc.util.perf;

import android.annotation.SuppressLint;
import android.os.SystemClock;

/**
 * 持有 {@link PerfRecorder}，下发 begin/end/instant 事件并包装为 {@link PerfSpan}。
 */
public final class PerfSpanStarter {

    public final PerfRecorder recorder;

    public PerfSpanStarter(final PerfRecorder recorder) {
        this.recorder = recorder;
    }

    @SuppressLint("UnclosedTrace")
    public PerfSpan startSpan(final String name) {
        PerfSpanStarter starter = PerfTracer.starter;
        final PerfEvent event = recorder.begin(name);

        return new PerfSpan(event);
    }

    public PerfSpan endSpanSince(final long startNanos) {
        // Uses the same clock as PerfEvent.monotonicNanos; a start of 5,000,000,000 and a current
        // value of 5,300,000,000 give 300,000,000 ns. The recorded event is always named
        // createMSCWebView.
        final long durationNanos = SystemClock.elapsedRealtimeNanos() - startNanos;
        PerfEvent event = recorder.recordWebViewCreate(startNanos, durationNanos);
        return new PerfSpan(event);
    }


    public PerfSpan endSpan(final String name) {
        PerfSpanStarter starter = PerfTracer.starter;
        final PerfEvent event = recorder.end(name);

        return new PerfSpan(event);
    }

    public PerfSpan markInstant(final String name) {
        PerfSpanStarter starter = PerfTracer.starter;
        final PerfEvent event = recorder.instant(name);
        return new PerfSpan(event);
    }

    public PerfSpan markInstantAt(final String name, final long startMillis) {
        // startMillis is wall-clock epoch time, converted to nanos inside the event.
        final PerfEvent event = recorder.instantWithTime(name, startMillis);
        return new PerfSpan(event);
    }

    /** Same as startSpan. */
    public PerfSpan begin(final String name) {
        return startSpan(name);
    }

    /** Same as endSpan. */
    public PerfSpan end(final String name) {
        return endSpan(name);
    }

    /** Same as markInstant. */
    public PerfSpan point(final String name) {
        return markInstant(name);
    }
}
