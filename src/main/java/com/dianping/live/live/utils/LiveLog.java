package com.dianping.live.live.utils;

import android.util.Log;

import com.dianping.networklog.Logan;

/**
 * The live module's log. A line is the tag and the messages joined by spaces; debug lines go to
 * the Android log only, info, errors and printed lines also to the app log file (Logan) under the
 * live tag.
 */
public final class LiveLog {

    public static final String TAG = "MLive";
    private static final int LOG_TYPE = 3;
    private static final String[] TAGS = {TAG};

    private LiveLog() {
    }

    private static String line(String tag, Throwable error, Object... messages) {
        StringBuilder sb = new StringBuilder("[").append(tag).append(']');
        if (messages != null) {
            for (Object message : messages) {
                sb.append(' ').append(message);
            }
        }
        if (error != null) {
            sb.append(' ').append(Log.getStackTraceString(error));
        }
        return sb.toString();
    }

    public static void debug(String tag, Object... messages) {
        Log.d(tag, line(tag, null, messages));
    }

    public static void info(String tag, Object... messages) {
        String line = line(tag, null, messages);
        Log.i(tag, line);
        Logan.w(line, LOG_TYPE, TAGS);
    }

    public static void log(String tag, Object... messages) {
        info(tag, messages);
    }

    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
        Logan.w(message, LOG_TYPE, TAGS);
    }

    /** An error with its cause (which may be null) and any messages. */
    public static void error(String tag, Throwable error, Object... messages) {
        String line = line(tag, error, messages);
        Log.e(tag, line);
        Logan.w(line, LOG_TYPE, TAGS);
    }
}
