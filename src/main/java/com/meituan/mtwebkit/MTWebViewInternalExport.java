/*
 * Static pass-through methods that give code outside the internal package one public entry point
 * for logging, data, crash and message reports. Each method makes a single call to the matching
 * reporter or channel and keeps no state of its own.
 */
package com.meituan.mtwebkit;

import com.meituan.android.privacy.aop.PrivacyHookHelper;
import com.meituan.mtwebkit.internal.LoganReporter;
import com.meituan.mtwebkit.internal.channel.MessageChannel;
import com.meituan.mtwebkit.internal.reporter.DataReporter;

import java.util.Map;

/**
 * Description: 统一导出接口
 */
public class MTWebViewInternalExport {
    public static void loganReport(String tag, String msg, Throwable tr) {
        LoganReporter.report(tag, msg, tr);
    }

    public static void dataReport(String type, long itemId, Map<String, Object> params) {
        DataReporter.report(type, params);
    }

    public static void crashReport(Throwable t) {
        // Crash reports go to PrivacyHookHelper.reportError, not to an internal reporter class.
        PrivacyHookHelper.reportError(t);
    }

    public static void messageReport(String type, String eventName, String message) {
        MessageChannel.send(type, eventName, message);
    }
}
