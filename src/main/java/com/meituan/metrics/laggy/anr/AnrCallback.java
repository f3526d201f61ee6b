package com.meituan.metrics.laggy.anr;

import org.json.JSONObject;

import com.meituan.metrics.laggy.StackTraceEntry;

import java.util.List;

/**
 * Told of each ANR the monitors detect, with the main thread's stack and the pages open then.
 */
public interface AnrCallback {

    /** How the ANR was found: by the main-thread message watch, or from the system's exit record. */
    enum ANR_DETECT_TYPE {
        MESSAGE_WATCH,
        EXIT_INFO
    }

    /** A listener that takes the stack as its entries implements onAnr; the monitors call onAnrEvent. */
    default void onAnrEvent(long anrTime, String trace, List trackingStack, ANR_DETECT_TYPE detectType, JSONObject tags) {
        onAnr(anrTime, trace, (List<StackTraceEntry>) trackingStack, detectType, tags);
    }

    default void onAnr(long anrTime, String trace, List<StackTraceEntry> trackingStack, ANR_DETECT_TYPE detectType, JSONObject tags) {
    }
}
