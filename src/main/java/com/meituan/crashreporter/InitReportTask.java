/*
 * Wraps one ReportManager2.sendReport call so that CrashReporter.init can run it once, off the
 * caller's thread, through ThreadManager.
 */
package com.meituan.crashreporter;

import com.meituan.crashreporter.thread.SafeRunnable;

public final class InitReportTask extends SafeRunnable {

    public final ReportManager2 reportManager;

    public InitReportTask(ReportManager2 reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public final void execute() {
        ReportManager2.sendReport(reportManager);
    }
}
