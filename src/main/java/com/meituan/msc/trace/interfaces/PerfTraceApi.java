/*
 * Static entry point to two shared recorders, whose gated one depends on a single fingerprint
 * supplier. record tags each event as js and routes it: events whose args carry report=true go to
 * the default recorder, and all others go to the gated recorder, which drops them while the
 * supplier is not loaded. snapshotEvents reads only the default recorder.
 */
package com.meituan.msc.trace.interfaces;

import com.meituan.android.common.fingerprint.NumberInfoSupplier;
import com.meituan.msc.util.perf.GatedPerfRecorder;
import com.meituan.msc.util.perf.PerfEvent;
import com.meituan.msc.util.perf.PerfRecorder;

import java.util.List;

public final class PerfTraceApi {

    public static final NumberInfoSupplier fingerprint = new NumberInfoSupplier();
    public static final PerfRecorder defaultRecorder = new PerfRecorder();
    public static final GatedPerfRecorder gatedRecorder = new GatedPerfRecorder(fingerprint);

    public static void record(PerfEvent event) {
        // Tagging happens before routing, so in either recorder a non-dummy event lands in the js
        // bucket.
        event.markAsJs();
        if (event.isReportFlagged()) {
            defaultRecorder.addEvent(event);
        } else {
            gatedRecorder.addEvent(event);
        }
    }

    public static long elapsedNanos() {
        return PerfEvent.monotonicNanos();
    }

    public static List<PerfEvent> snapshotEvents() {
        return defaultRecorder.snapshot();
    }

    public static boolean isEnabled() {
        return fingerprint.isLoaded();
    }

    public static PerfRecorder getGatedRecorder() {
        return gatedRecorder;
    }

    public static PerfRecorder getDefaultRecorder() {
        return defaultRecorder;
    }
}
