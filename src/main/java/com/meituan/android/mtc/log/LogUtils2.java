/*
 * Wraps LoganLogger in static helpers that swallow any exception, so logging never throws to the
 * caller. logSafe, printAndLog and logZipTag replace an empty or null tag or message with
 * "MGCLogUtils" and end in logger.logInfo. logNativeError ends in logger.logError, and printAndLog
 * also writes to standard output first.
 */
package com.meituan.android.mtc.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class LogUtils2 {

    /**
     * One instance held by the class and shared by every helper below.
     */
    @NonNull
    public static final LoganLogger logger = new LoganLogger();

    public static void validateArgs(@NonNull String tag, @NonNull String msg) {
        try {
            final boolean tagIsEmpty = TextUtils.isEmpty(tag);
            final boolean msgIsEmpty = TextUtils.isEmpty(msg);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * An empty or null tag or message becomes "MGCLogUtils", so logSafe("", "x") logs tag
     * "MGCLogUtils" with message "x"; any exception from the logger is dropped.
     */
    public static void logSafe(@NonNull String tag, @NonNull String msg) {
        try {
            if (TextUtils.isEmpty(tag)) {
                tag = "MGCLogUtils";
            }
            if (TextUtils.isEmpty(msg)) {
                msg = "MGCLogUtils";
            }
            logger.logInfo(tag, msg);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Logs under the fixed tag "NativeBridge" with the message "NativeBridge===>"; only the
     * throwable's message reaches the log, not its stack trace.
     */
    public static void logNativeError(@NonNull Throwable t) {
        try {
            String nativeTag = "NativeBridge";
            if (TextUtils.isEmpty(nativeTag)) {
                nativeTag = "MGCLogUtils";
            }
            String nativeMsg = "NativeBridge===>";
            if (TextUtils.isEmpty(nativeMsg)) {
                nativeMsg = "MGCLogUtils";
            }
            logger.logError(nativeTag, nativeMsg, t);
        } catch (Exception e) {
            return;
        }
    }

    public static void printAndLog(@NonNull String tag, @NonNull String msg) {
        try {
            // Printed with the original arguments, before the empty-value fallbacks apply
            System.out.println("MGCLogUtils" + tag + ": " + msg);
            if (TextUtils.isEmpty(tag)) {
                tag = "MGCLogUtils";
            }
            if (TextUtils.isEmpty(msg)) {
                msg = "MGCLogUtils";
            }
            logger.logInfo(tag, msg);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Same fallback rules as logSafe, but the tag is always "MTCZipUtils".
     */
    public static void logZipTag(@NonNull String msg) {
        try {
            String zipTag = "MTCZipUtils";
            if (TextUtils.isEmpty(zipTag)) {
                zipTag = "MGCLogUtils";
            }
            if (TextUtils.isEmpty(msg)) {
                msg = "MGCLogUtils";
            }
            logger.logInfo(zipTag, msg);
        } catch (Exception e) {
            return;
        }
    }
}
