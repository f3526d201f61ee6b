package com.sankuai.eh.component.service.tools;

import android.util.Log;

/**
 * The container's log: messages go to the Android log under one tag, joined by spaces.
 */
public final class Logger2 {
    private static final String TAG = "EHContainer";

    private Logger2() {
    }

    public static void log(Object... messages) {
        StringBuilder builder = new StringBuilder();
        if (messages != null) {
            for (Object message : messages) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(message);
            }
        }
        Log.d(TAG, builder.toString());
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
