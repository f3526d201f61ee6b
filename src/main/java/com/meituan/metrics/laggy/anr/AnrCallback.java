package com.meituan.metrics.laggy.anr;

import org.json.JSONObject;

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

    void onAnrEvent(long anrTime, String trace, List trackingStack, ANR_DETECT_TYPE detectType, JSONObject tags);
}
