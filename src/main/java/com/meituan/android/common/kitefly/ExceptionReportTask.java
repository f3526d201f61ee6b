/*
 * Runnable that reports a Throwable with its extra map through a ThrottledLogger; if that report
 * itself throws, the failure goes to the logger's debug output instead of escaping the running
 * thread.
 */
package com.meituan.android.common.kitefly;

import java.util.Map;

public final class ExceptionReportTask implements Runnable {
    public final ThrottledLogger task;
    public final Throwable throwable;
    public final Map extras;

    public ExceptionReportTask(ThrottledLogger task, Throwable throwable, Map extras) {
        this.task = task;
        this.throwable = throwable;
        this.extras = extras;
    }

    @Override
    public final void run() {
        try {
            task.reportException(throwable, extras);
        } catch (Throwable e) {
            task.logger.debugException("catchException failed", e);
        }
    }
}
