package com.meituan.crashreporter.crash;

/**
 * Decides, report by report, whether a crash goes to the collector.
 */
public interface CrashCallback {
    boolean shouldReport(String crash, boolean isJavaCrash);
}
