/*
 * Wraps execute() in a final run() that reports any Throwable as "safeRun" instead of letting it
 * escape the thread.
 */
package com.meituan.crashreporter.thread;

import com.meituan.crashreporter.CrashReporter;

public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable throwable) {
            CrashReporter.reportException(throwable, "safeRun");
        }
    }

    public abstract void execute();
}
