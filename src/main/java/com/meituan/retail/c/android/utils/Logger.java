/*
 * Passes log calls on to LogUtils, gates d() behind a debug switch, and times start-up steps from
 * a shared first-mark time. mark and finish are synchronized on the class, so all threads time
 * against one firstMark. finish resets it, so the next mark starts a new timing.
 */
package com.meituan.retail.c.android.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logcat logging of the retail app shell, with start-up step marks: mark() logs the time since
 * the first mark, finish() logs the total and starts over.
 */
public final class Logger {

    /**
     * Off until setDebug(true); while off, d() logs nothing and returns 0.
     */
    private static boolean debug;
    /**
     * 0 means no timing is running; the next mark will set it.
     */
    private static long firstMark;

    private Logger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static int log(String tag, Object msg, Object... args) {
        return LogUtils.log(tag, msg, args);
    }

    public static int info(String tag, Object msg, Object... args) {
        return LogUtils.info(tag, msg, args);
    }

    public static int infoWithScene(String tag, String scene, String msg) {
        // Joins scene and message with an underscore into one string, which is passed with no
        // format arguments.
        return LogUtils.info(tag, scene + "_" + msg);
    }

    public static int error(String tag, Object msg, Object... args) {
        return LogUtils.error(tag, msg, args);
    }

    public static int d(String tag, Object msg, Object... args) {
        return debug ? LogUtils.d(tag, msg, args) : 0;
    }

    public static synchronized void mark(String step) {
        long now = SystemClock.elapsedRealtime();
        if (firstMark == 0) {
            firstMark = now;
        }
        // For example, a first mark at 1000 ms and this one at 1250 ms logs "step +250ms".
        Log.i("retail_launch", step + " +" + (now - firstMark) + "ms");
    }

    public static synchronized void finish() {
        // finish without an earlier mark logs no total.
        if (firstMark != 0) {
            Log.i("retail_launch", "finished in " + (SystemClock.elapsedRealtime() - firstMark) + "ms");
        }
        firstMark = 0;
    }
}
