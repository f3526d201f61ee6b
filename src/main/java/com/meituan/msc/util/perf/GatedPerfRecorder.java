/*
 * PerfRecorder whose every entry point first asks the supplier whether it is loaded. When it is
 * not, addEvent drops the event and the factory methods return one shared dummy event that is
 * never stored. Because that event's phase is "d", its setters do nothing, so callers can chain on
 * it freely. When the supplier is loaded, events with category "javaMethod" go to their own buffer
 * and all others follow the parent's bucket routing.
 */
package com.meituan.msc.util.perf;

import com.meituan.android.common.fingerprint.NumberInfoSupplier;

import java.util.ArrayList;
import java.util.List;

/**
 * 带 {@link NumberInfoSupplier} 闸门的 recorder：闸门未打开时丢弃事件或返回哑事件；
 * javaMethod 事件存入独立 buffer。
 */
public final class GatedPerfRecorder extends PerfRecorder {

    public final NumberInfoSupplier gate;
    public final EventBuffer javaMethodEvents = new EventBuffer();
    /**
     * A single shared instance is returned for every rejected call, so a closed gate costs no
     * allocation.
     */
    public final PerfEvent noopEvent = new PerfEvent("dump", "d");

    public GatedPerfRecorder(final NumberInfoSupplier gate) {
        this.gate = gate;
    }

    @Override
    public void clear() {
        super.clear();
        javaMethodEvents.clear();
    }

    @Override
    public void addEvent(final PerfEvent event) {
        if (!gate.isLoaded()) {
            return;
        }
        if ("javaMethod".equals(event.getCategory())) {
            javaMethodEvents.add(event);
        } else {
            super.addEvent(event);
        }
    }

    @Override
    public PerfEvent begin(final String name) {
        if (!gate.isLoaded()) {
            return noopEvent;
        }
        // super.begin calls the overridden addEvent, so the gate is checked a second time. The new
        // event has no category, so it goes to the parent's default buffer.
        return super.begin(name);
    }

    @Override
    public PerfEvent recordWebViewCreate(final long startNanos, final long durationNanos) {
        if (!gate.isLoaded()) {
            return noopEvent;
        }
        return super.recordWebViewCreate(startNanos, durationNanos);
    }

    @Override
    public PerfEvent end(final String name) {
        if (!gate.isLoaded()) {
            return noopEvent;
        }
        return super.end(name);
    }

    @Override
    public List<PerfEvent> snapshot() {
        ArrayList<PerfEvent> all = new ArrayList<>();
        all.addAll(super.snapshot());
        // javaMethod events come after the default, js and cpp events in the combined list.
        all.addAll(javaMethodEvents.snapshot());
        return all;
    }

    @Override
    public PerfEvent instant(final String name) {
        if (!gate.isLoaded()) {
            return noopEvent;
        }
        return super.instant(name);
    }

    @Override
    public PerfEvent instantWithTime(final String name, final long startMillis) {
        if (!gate.isLoaded()) {
            return noopEvent;
        }
        return super.instantWithTime(name, startMillis);
    }
}
