package com.meituan.android.yoda.monitor.report;

import com.google.gson.JsonObject;
import com.meituan.android.yoda.monitor.log.YodaLogger;

/**
 * Reports a verification event (label, code, duration in ms, custom data). Analytics upload can't
 * be had here, so the events are written to the log.
 */
public final class YodaReporter {

    private YodaReporter() {
    }

    public static void report(String label, int code, long duration, JsonObject customData) {
        YodaLogger.log("Report", label + " code = " + code + ", duration = " + duration
                + ", data = " + (customData == null ? "{}" : customData.toString()));
    }
}
