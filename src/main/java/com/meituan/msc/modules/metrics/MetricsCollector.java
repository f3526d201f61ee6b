package com.meituan.msc.modules.metrics;

import com.meituan.msc.util.perf.PerfEvent;
import com.meituan.msc.util.perf.PerfRecorder;
import com.meituan.msc.util.perf.PerfSpanStarter;

import java.util.List;

/** Collects the performance events of one session or renderer, in its own recorder. */
public final class MetricsCollector {

    private final PerfRecorder recorder = new PerfRecorder();
    private final PerfSpanStarter spanStarter = new PerfSpanStarter(recorder);

    public PerfSpanStarter getSpanStarter() {
        return spanStarter;
    }

    public void addEvents(List<PerfEvent> events) {
        if (events != null) {
            for (PerfEvent event : events) {
                recorder.addEvent(event);
            }
        }
    }

    /** Every event collected so far, oldest first. */
    public List<PerfEvent> getEvents() {
        return recorder.snapshot();
    }

    public void flush() {
        recorder.clear();
    }
}
