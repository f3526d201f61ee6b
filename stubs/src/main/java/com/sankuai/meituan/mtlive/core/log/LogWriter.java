package com.sankuai.meituan.mtlive.core.log;

import android.util.Log;

/**
 * Stand-in for the live SDK's log writer (the live engine is not rebuilt here): writes to the
 * system log.
 */
public final class LogWriter {
    private LogWriter() {
    }

    public static void log(String level, String module, String message) {
        Log.i("MTLive", level + " " + module + ": " + message);
    }
}
