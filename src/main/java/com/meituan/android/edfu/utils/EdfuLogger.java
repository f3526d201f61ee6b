/*
 * Logging contract with one method per severity, each taking a prefix, a tag and a message, plus
 * one method that logs a throwable.
 */
package com.meituan.android.edfu.utils;

public interface EdfuLogger {
    public void logVerbose(String prefix, String tag, String message);

    public void logDebug(String prefix, String tag, String message);

    public void logInfo(String prefix, String tag, String message);

    public void logWarn(String prefix, String tag, String message);

    public void logError(String prefix, String tag, String message, boolean flag);

    public void logThrowable(String prefix, String tag, Throwable throwable);
}
