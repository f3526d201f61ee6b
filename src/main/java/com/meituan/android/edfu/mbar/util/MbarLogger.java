package com.meituan.android.edfu.mbar.util;

import android.util.Log;

import com.meituan.android.common.sniffer.Sniffer;

/**
 * The code scanner's log and reports: counts and durations go to the sniffer, errors too, and
 * every line to the system log. The tracker keeps the times of one scan session.
 */
public final class MbarLogger {
    private static final String TAG = "MBar";
    private static final MbarLogger INSTANCE = new MbarLogger();

    /** Whether the last detection ran with the detection model loaded. */
    public static volatile boolean detectWithModel;

    private final Tracker tracker = new Tracker();

    public static MbarLogger getInstance() {
        return INSTANCE;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void log(String module, String message) {
        Log.i(TAG, module + ":" + message);
    }

    public void count(String key, float value) {
        Sniffer.reportCount("mbar", key, String.valueOf(value), null);
    }

    public void reportDuration(String key, long durationMs) {
        Sniffer.reportCount("mbar", key, String.valueOf(durationMs), null);
    }

    public void reportError(String module, String message) {
        Log.w(TAG, module + " error: " + message);
        Sniffer.reportWithSubtype("mbar", module, "fail", message, "-1");
    }

    public void setFirstFrameTime(long time) {
        tracker.firstFrameTime = time;
    }

    /** The times of one scan session. */
    public static final class Tracker {
        public volatile long permissionGrantedTime;
        public volatile long firstFrameTime;

        public void setPermissionGrantedTime(long time) {
            permissionGrantedTime = time;
        }
    }
}
