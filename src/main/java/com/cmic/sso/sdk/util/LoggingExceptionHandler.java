/*
 * Uncaught-exception handler that only prints the throwable's stack trace.
 */
package com.cmic.sso.sdk.util;

public final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
    }
}
