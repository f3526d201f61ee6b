package com.meituan.msc.util.perf;

import java.util.List;

/**
 * The process-wide performance trace: spans begun and ended by name, kept in one recorder.
 * Callers use it in two forms: the static calls (startSpan, endSpan, end, traceBegin, traceEnd)
 * and getInstance().begin/end/createEvent; both go to the same recorder.
 */
public final class PerfTracer {

    /** The starter every span goes through; replaced by a gated one when tracing is limited. */
    public static volatile PerfSpanStarter starter = new PerfSpanStarter(new PerfRecorder());

    private static final Tracer INSTANCE = new Tracer();

    private PerfTracer() {
    }

    public static PerfSpanStarter getDefaultSpanStarter() {
        return starter;
    }

    public static PerfSpanStarter getSpanStarter() {
        return starter;
    }

    /** Every event recorded so far, oldest first. */
    public static List<PerfEvent> getGlobalEvents() {
        return starter.recorder.snapshot();
    }

    /** Begins the span name in the global trace. */
    public static PerfSpan begin(String name) {
        return getInstance().begin(name);
    }

    public static PerfSpan startSpan(String name) {
        return starter.startSpan(name);
    }

    public static PerfSpan endSpan(String name) {
        return starter.endSpan(name);
    }

    public static PerfSpan end(String name) {
        return starter.endSpan(name);
    }

    /** Marks a moment of the caller's work (such as a flushed call queue) in the global trace. */
    public static PerfSpan trace() {
        return starter.markInstant("trace");
    }

    public static void traceBegin(String name) {
        starter.startSpan(name);
    }

    public static void traceEnd(String name) {
        starter.endSpan(name);
    }

    public static Tracer getInstance() {
        return INSTANCE;
    }

    /** The instance form of the trace, over the same recorder as the static calls. */
    public static final class Tracer {

        private Tracer() {
        }

        public PerfSpan begin(String name) {
            return starter.startSpan(name);
        }

        public PerfSpan end(String name) {
            return starter.endSpan(name);
        }

        public PerfSpan createEvent(String name) {
            return starter.markInstant(name);
        }
    }
}
