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

    private volatile CodeLog codeLog;

    /** Lines go to the given log from now on; null sends them to logcat again. */
    public void setCodeLog(CodeLog codeLog) {
        this.codeLog = codeLog;
    }

    public void log(Class<?> source, String message) {
        CodeLog target = codeLog;
        if (target != null) {
            target.info(source, "Video", String.valueOf(message));
            return;
        }
        Log.i(source == null ? "Video" : source.getSimpleName(), String.valueOf(message));
    }
}
