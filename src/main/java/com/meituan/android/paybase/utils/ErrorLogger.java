/*
 * Static forwarders to AnalyseUtils: log goes to its logEvent, while reportError and reportEvent
 * go to its reportEvent, the latter with cid as well.
 */
package com.meituan.android.paybase.utils;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

import java.util.Map;

/**
 * Error and event reports of the pay modules, through the pay analytics.
 */
public final class ErrorLogger {

    /**
     * Private, so the class is used only through its static calls.
     */
    private ErrorLogger() {
    }

    public static void log(String bid, Map<String, ?> values) {
        AnalyseUtils.logEvent(bid, values);
    }

    public static void reportError(String bid, Map<String, ?> values) {
        AnalyseUtils.reportEvent(bid, values);
    }

    public static void reportEvent(String cid, String bid, String name, Map<String, ?> values) {
        AnalyseUtils.reportEvent(cid, bid, values);
    }
}
