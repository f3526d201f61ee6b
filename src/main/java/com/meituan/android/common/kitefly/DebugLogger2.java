/*
 * Prints debug lines to standard output prefixed with "FLY_DEBUG: ", but only while the logger's
 * level equals Log.VERBOSE; any other level silences every print method.
 */
package com.meituan.android.common.kitefly;

import android.util.Log;

public final class DebugLogger2 {
    /**
     * Starts at Log.ERROR, so nothing prints until setLogLevel switches it to Log.VERBOSE.
     */
    public int logLevel = Log.ERROR;

    /**
     * Joins msg and each argument with single spaces, writing null arguments as "null"; for
     * example ("a", 1, null) gives "a 1 null".
     */
    public final String formatMessage(String msg, Object... objects) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        for (Object obj : objects) {
            sb.append(' ');
            if (obj == null) {
                sb.append("null");
            } else {
                sb.append(obj.toString());
            }
        }
        return sb.toString();
    }

    public final void debug(String msg) {
        if (logLevel == Log.VERBOSE) {
            System.out.println("FLY_DEBUG" + ": " + msg);
        }
    }

    public final void debugWithArgs(String msg, Object... objects) {
        if (logLevel == Log.VERBOSE) {
            System.out.println("FLY_DEBUG" + ": " + formatMessage(msg, objects));
        }
    }

    public final void debugException(String msg, Throwable throwable) {
        if (logLevel == Log.VERBOSE) {
            // Log.getStackTraceString supplies the trace text, appended after one space.
            System.out.println("FLY_DEBUG" + ": " + msg + " " + Log.getStackTraceString(throwable));
        }
    }

    public final void debugArgs(String msg, Object... objects) {
        if (logLevel == Log.VERBOSE) {
            System.out.println("FLY_DEBUG" + ": " + formatMessage(msg, objects));
        }
    }

    public final void setLogLevel(int level) {
        this.logLevel = level;
    }

}
