/*
 * Activity-stop trigger for CrashReporterDelayTask's one-time reset of the Java crash counter. It
 * shares the task's crashCountReset flag with ResetCrashCountTask.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import android.app.Activity;
import android.app.Application;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.sankuai.android.jarvis.Jarvis;

public final class ResetCrashCountCallbacks extends ActivitySwitchCallbacks {
    public final Application application;
    public final CrashReporterDelayTask task;

    @Override
    public final void onActivityStopped(Activity activity) {
        if (!this.task.crashCountReset) {
            // The reset runs on a pooled executor rather than the main thread. The flag is set
            // right after posting, before the reset itself has run.
            Jarvis.obtainExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    CrashReportLimiter.resetJavaCrashCount(ResetCrashCountCallbacks.this.application);
                }
            });
            this.task.crashCountReset = true;
        }
        // Unregisters on the first stop even when the flag was already set, so later stops do
        // nothing.
        this.application.unregisterActivityLifecycleCallbacks(this);
    }

    public ResetCrashCountCallbacks(CrashReporterDelayTask crashReporterDelayTask, Application application) {
        this.task = crashReporterDelayTask;
        this.application = application;
    }
}
