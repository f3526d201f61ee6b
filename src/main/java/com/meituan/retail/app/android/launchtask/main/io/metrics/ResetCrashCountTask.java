/*
 * Delayed trigger, run on CrashReporterDelayTask's scheduled executor, that resets the Java crash
 * counter unless the shared crashCountReset flag is already set.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import android.app.Application;

public final class ResetCrashCountTask implements Runnable {
    public final Application application;
    public final CrashReporterDelayTask task;

    @Override
    public final void run() {
        if (!this.task.crashCountReset) {
            CrashReportLimiter.resetJavaCrashCount(this.application);
            // Set after the reset has finished, unlike the callback, which sets the flag as soon
            // as it posts the reset.
            this.task.crashCountReset = true;
        }
    }

    public ResetCrashCountTask(CrashReporterDelayTask crashReporterDelayTask, Application application) {
        this.task = crashReporterDelayTask;
        this.application = application;
    }
}
