/*
 * Formats log messages and forwards them to LogCenter under a fixed tag. Level-named methods such
 * as error and info go through logIfEnabled, which drops messages that are below MapsInitializer's
 * log level, at DEBUG or lower, or empty. The log* methods go straight to logInternal, which
 * checks only the log level. logInternal prefixes each message with thread and caller info, and it
 * catches any exception by printing its stack trace.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

public final class LogUtil {
    public static final String TAG;

    public static void error(String content) {
        logIfEnabled(Log.ERROR, content);
    }

    public static void logError(String content) {
        logInternal(Log.ERROR, content);
    }

    @Deprecated
    public static void logErrorDeprecated(String content) {
        logInternal(Log.ERROR, content);
    }

    public static void warn(String content) {
        logIfEnabled(Log.WARN, content);
    }

    public static void logWarn(String content) {
        logInternal(Log.WARN, content);
    }

    public static void info(String content) {
        logIfEnabled(Log.INFO, content);
    }

    public static void logInfo(String content) {
        logInternal(Log.INFO, content);
    }

    public static void debug(String content) {
        logIfEnabled(Log.DEBUG, content);
    }

    public static void verbose(String content) {
        logIfEnabled(Log.VERBOSE, content);
    }

    public static void logIfEnabled(int level, String message) {
        // DEBUG and VERBOSE are both at or below Log.DEBUG, so debug() and verbose() never emit
        // anything, whatever log level is configured.
        if (level < MapsInitializer.getLogLevel() || level <= Log.DEBUG || TextUtils.isEmpty(message)) {
            return;
        }

        logInternal(level, message);
    }

    private static void logInternal(int level, String message) {
        if (level < MapsInitializer.getLogLevel()) {
            return;
        }
        try {
            String threadInfo = getThreadInfo();
            String caller = MapGeometry.getCallerInfo();
            message = threadInfo + ": " + caller + " " + message;
            LogCenter.log(level, "[" + TAG + "] " + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lookup has its own try block, so one failing read keeps the defaults for the rest, e.g.
     * "Thread[worker,7,unknown]" when only the group read fails; the outer catch returns a
     * fallback built from the current time.
     */
    public static String getThreadInfo() {
        try {
            String name = "unknown";
            long id = -1;
            String group = "unknown";
            Thread t = Thread.currentThread();
            try {
                name = t.getName();
                try {
                    id = t.getId();
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
                // the id is not read when the name lookup fails
            }

            try {
                ThreadGroup tg = t.getThreadGroup();
                if (tg != null) {
                    group = tg.getName();
                }
            } catch (Exception ignored) {
            }
            return "Thread[" + name + "," + id + "," + group + "]";
        } catch (Exception e) {
            return "Thread[safe," + System.currentTimeMillis() + "]";
        }
    }

    static {
        // "release".toUpperCase() yields "RELEASE", so TAG is "MTMapSDKRELEASE".
        TAG = "MTMapSDK" + "release".toUpperCase();
    }
}
