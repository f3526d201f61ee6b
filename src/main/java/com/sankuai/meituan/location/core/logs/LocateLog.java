/*
 * Formats SDK log lines and routes them to LogCenter, and turns caught throwables into log
 * entries, real-time reports or rethrows as ExceptionConfig dictates. Every message passes through
 * log(int, String, boolean), which stamps it with a tag, the level and wall-clock millis. Its
 * boolean picks the single report channel over the per-level channels.
 */
package com.sankuai.meituan.location.core.logs;

import android.util.Log;

import com.sankuai.meituan.location.core.config.ExceptionConfig;
import com.sankuai.meituan.location.core.report.MTLocationReport;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;

import java.util.concurrent.ConcurrentHashMap;

public class LocateLog {

    private static final int DEBUG = 0;

    private static final String TAG = "LocateSDK:";

    public static void log(int logLevel, String msg) {
        log(logLevel, msg, false);
    }

    public static void reportException(String itemName, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // This check runs first. A throwable class marked for rethrow escapes as an unchecked
        // wrapper carrying the original stack, so none of the logging or reporting below runs.
        if (ExceptionConfig.getInstance().isThrow(throwable.getClass().getName())) {
            RuntimeException ex = new RuntimeException(throwable);
            ex.setStackTrace(throwable.getStackTrace());
            throw ex;
        }
        // The simple and full log entries use independent flags, so both may be written for one
        // throwable.
        if (ExceptionConfig.getInstance().isSimpleLogan()) {
            log(Log.ERROR, "Exception::simple log " + itemName + ':' + throwable.getMessage(), true);
        }
        String exMessage = Log.getStackTraceString(throwable);
        if (ExceptionConfig.getInstance().isReportLogan()) {
            log(Log.ERROR, "Exception::" + itemName + ':' + throwable.getMessage() + ':' + exMessage, true);
        }
        if (ExceptionConfig.getInstance().isReportBabel()) {
            // Fields are sent as string pairs. crashTime is epoch millis at report time, not when
            // the throwable was created.
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
            map.put("logType", "exception");
            map.put("sdkVersion", "2.1261.0");
            map.put("crashTime", System.currentTimeMillis() + "");
            map.put("exception", throwable.getClass().getName());
            map.put("sourceClass", itemName);
            map.put("trace", exMessage);
            MTLocationReport.reportToBabelRT("maplocatesdksnapshot",
                    "maplocatesdksnapshot", map);
        }
    }

    public static void log(int logLevel, String msg, boolean logan) {
        StringBuilder logContent = new StringBuilder(TAG);
        logContent.append("\t");
        logContent.append("level:");
        logContent.append(logLevel);
        logContent.append("\t");
        logContent.append("msg=");
        logContent.append(msg);
        logContent.append("\t");
        logContent.append("local timestamp(ms): ");
        logContent.append(System.currentTimeMillis());
        // The report flag bypasses level routing entirely, so the level then appears only inside
        // the text.
        if (logan) {
            LogCenter.report(logContent.toString());
            return;
        }
        switch (logLevel) {
            case Log.VERBOSE:
                LogCenter.verbose(logContent.toString());
                break;
            // INFO shares the debug channel. A level without a case here, such as ASSERT, produces
            // no output.
            case Log.DEBUG:
            case Log.INFO:
                LogCenter.debug(logContent.toString());
                break;
            case Log.WARN:
                LogCenter.warn(logContent.toString());
                break;
            case Log.ERROR:
                LogCenter.error(logContent.toString());
                break;
        }
    }

    public static void d(String msg) {
        log(Log.DEBUG, msg);
    }
}
