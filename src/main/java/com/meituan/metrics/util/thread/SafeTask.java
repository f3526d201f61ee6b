/*
 * Runs the subclass's schedule() and reports any Throwable to CrashReporter instead of letting it
 * reach the executing thread.
 */
package com.meituan.metrics.util.thread;

import com.meituan.crashreporter.CrashReporter;

/**
 * 包裹 Runnable，
 * 以保证异常不会导致线程池里线程的直接 crash
 */

public abstract class SafeTask implements Runnable {

    @Override
    public final void run() {
        try {
            schedule();
        } catch (Throwable e) {
            CrashReporter.reportException(e, "safeRun");
        }
    }

    public abstract void schedule();

}
