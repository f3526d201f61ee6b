package com.meituan.android.common.locate.megrez.library.utils;

import android.util.Log;

/**
 * Debug log of the megrez sensor library: lines go to logcat while logging is on, and to the
 * handler that the host set.
 */
public class MegrezLogUtils {
    private static final String TAG = "Megrez";
    private static volatile boolean sLogEnable;
    private static volatile LogHandler sLogHandler;

    public interface LogHandler {
        void onLog(String msg);
    }

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static void setLogHandler(LogHandler handler) {
        sLogHandler = handler;
    }

    public static void d(String msg) {
        LogHandler handler = sLogHandler;
        if (handler != null) {
            handler.onLog(msg);
        }
        if (sLogEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void log(Throwable t) {
        d(Log.getStackTraceString(t));
    }
}
