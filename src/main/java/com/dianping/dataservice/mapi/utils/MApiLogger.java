/*
 * Writes SDK log messages and times requests. logRequestStart records a start time per request id
 * in a shared concurrent map, logRequestSent reads it to compute the time since start, and
 * logRequestEnd computes the total and removes the entry. Warnings and errors go to Logan with the
 * MAPI-SDK tag, and errors also go to CodeLogger. The format helpers print numbers with at most
 * two decimal places.
 */
package com.dianping.dataservice.mapi.utils;

import com.dianping.codelog.CodeLogger;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.Request;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MAPI SDK 日志记录器
 *
 */
public final class MApiLogger {

    /**
     * DecimalFormat is not thread-safe, so both format helpers lock on it; "#.##" prints 2.0 as
     * "2" and 3.14159 as "3.14".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Start times keyed by request id; an entry stays until logRequestEnd removes it, so a request
     * that never ends keeps its entry.
     */
    public static final ConcurrentHashMap<String, Long> requestStartTimes = new ConcurrentHashMap<>();

    /**
     * 记录请求结束日志
     */
    public static void logRequestEnd(String msg, Request request) {
        final String reqId = request.reqId();
        final long now = System.currentTimeMillis();
        final Long start = requestStartTimes.get(reqId);
        // A request with no recorded start uses the current time, giving a cost near 0 ms.
        final Long startTime = (start == null ? now : start);

        final long cost = System.currentTimeMillis() - startTime;
        // 仅格式化，结果不输出
        String.format(Locale.getDefault(), "(%s)[%s][总用时 %sms] 请求结束(%s) : %s",
                reqId,
                Thread.currentThread().getName(),
                "" + cost,
                msg,
                request.url()
        );

        // Removing the entry here pairs each start with one end; a later end call for the same id
        // reports about 0 ms.
        requestStartTimes.remove(reqId);
    }

    /**
     * 记录请求开始日志
     */
    public static void logRequestStart(String msg, Request request) {
        final long startTime = System.currentTimeMillis();
        final String reqId = request.reqId();
        requestStartTimes.put(reqId, startTime);
        // 仅格式化，结果不输出
        String.format(Locale.getDefault(), "(%s)[%s] 请求开始(%s) : %s",
                reqId,
                Thread.currentThread().getName(),
                msg,
                request.url()
        );
    }

    /**
     * 记录请求发送日志
     */
    public static void logRequestSent(String message, Request request, long time) {
        final String reqId = request.reqId();
        final long now = System.currentTimeMillis();
        final Long start = requestStartTimes.get(reqId);
        final Long startTime = (start == null ? now : start);

        final long cost = System.currentTimeMillis() - startTime;

        // 仅格式化，结果不输出
        String.format(Locale.getDefault(), "(%s)[%s][->%sms][+%sms] %s : %s",
                reqId,
                Thread.currentThread().getName(),
                "" + cost,
                MApiLogger.formatNanos(time),
                message,
                request.url()
        );
    }

    /** The request handler's name for logRequestSent: a step of the request and its cost. */
    public static void logTimeCost(String message, Request request, long time) {
        logRequestSent(message, request, time);
    }

    /**
     * 记录警告日志
     */
    public static void logWarning(String message) {
        Logan.w(message, 3, new String[]{"MAPI-SDK"});
    }

    /**
     * 记录错误日志
     */
    public static void logError(String key, String message, Throwable e) {
        final String ex = android.util.Log.getStackTraceString(e);
        // The stack trace follows the message after a blank line, and the key is added as a second
        // Logan tag.
        final String msg = message + "\n\n" + ex;
        CodeLogger.log(DefaultMApiService.class, key, msg);
        Logan.w(msg, 3, new String[]{"MAPI-SDK", key});
    }

    /**
     * 记录警告日志
     */
    public static void logWarningMessage(String message) {
        Logan.w(message, 3, new String[]{"MAPI-SDK"});
    }

    /**
     * 格式化浮点数
     */
    public static String formatFloat(float value) {
        synchronized (decimalFormat) {
            return decimalFormat.format(value);
        }
    }

    /**
     * 格式化纳秒为毫秒
     */
    public static String formatNanos(long nanos) {
        synchronized (decimalFormat) {
            // Converts to milliseconds before formatting, so 1,234,567 ns prints as "1.23".
            return decimalFormat.format(nanos / 1_000_000.0);
        }
    }
}
