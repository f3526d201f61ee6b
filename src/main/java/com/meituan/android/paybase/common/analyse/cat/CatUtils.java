/*
 * Gives the cashier shorter names for CatReporter's reports, and each call forwards straight to
 * CatReporter so the line lands in the same log; report and reportCode write the same code report.
 */
package com.meituan.android.paybase.common.analyse.cat;

import java.util.Map;

/**
 * The cashier's names for CatReporter's reports; written to the log like them.
 */
public final class CatUtils {

    private CatUtils() {
    }

    public static void logError(String command, String message) {
        CatReporter.reportError(command, message);
    }

    public static void logEvent(String command, Map<String, ?> values, String source) {
        CatReporter.reportEvent(command, values, source);
    }

    public static void report(String command, int code) {
        CatReporter.reportCode(command, code);
    }

    public static void reportCode(String command, int code) {
        CatReporter.reportCode(command, code);
    }

    /**
     * A non-null commonInfo takes the source's place in the parenthesised extra: source "pay" with
     * commonInfo "x" logs "(x)", and the source does not appear.
     */
    public static void reportEvent(String command, Map<String, ?> values, String source, Object commonInfo) {
        CatReporter.write("event", command, values, commonInfo != null ? commonInfo : source);
    }
}
