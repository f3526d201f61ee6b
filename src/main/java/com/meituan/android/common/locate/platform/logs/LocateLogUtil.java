package com.meituan.android.common.locate.platform.logs;

import android.location.Location;
import android.util.Log;

/**
 * The locate SDK's trace log (its network log is not part of this build): each line goes to the
 * Android log under "LocateLog" with its level (1..3).
 */
public final class LocateLogUtil {
    private static final String TAG = "LocateLog";

    private LocateLogUtil() {
    }

    public static void log2Logan(String message) {
        log2Logan(message, 3);
    }

    public static void log2Logan(String message, int level) {
        Log.i(TAG, "[" + level + "] " + message);
    }

    /**
     * Logs one fix: tag, provider, latitude, longitude, accuracy, time and the extra text.
     */
    public static void logPoint2Logan(Location location, String tag, String extra, int level) {
        if (location == null) {
            log2Logan(tag + " point: null", level);
            return;
        }
        log2Logan(tag + " point: " + location.getProvider() + " " + location.getLatitude() + ","
                + location.getLongitude() + " acc=" + location.getAccuracy() + " time=" + location.getTime()
                + (extra == null || extra.isEmpty() ? "" : " " + extra), level);
    }
}
