package com.dianping.video.log;

import android.util.Log;

/**
 * The video module's log: each line is tagged with the class that writes it.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(Class<?> source, String message) {
        Log.i(source == null ? "Video" : source.getSimpleName(), String.valueOf(message));
    }
}
