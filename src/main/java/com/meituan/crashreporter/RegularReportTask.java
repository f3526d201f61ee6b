/*
 * Periodic task that CrashReporter.init schedules at a fixed rate. Each run first sends pending
 * reports and then calls the manager's reportRegular.
 */
package com.meituan.crashreporter;

import com.meituan.crashreporter.thread.SafeRunnable;

public final class RegularReportTask extends SafeRunnable {
    public final ReportManager2 reportManager;

    public RegularReportTask(ReportManager2 reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public final void execute() {
        ReportManager2.sendReport(reportManager);
        reportManager.reportRegular();
    }
}
