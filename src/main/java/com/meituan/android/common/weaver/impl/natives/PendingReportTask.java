package com.meituan.android.common.weaver.impl.natives;

/**
 * schedules the layout check while the page is neither loaded nor finished
 */
public final class PendingReportTask implements Runnable {

    public final FfpMonitor owner;

    public PendingReportTask(FfpMonitor pm) {
        this.owner = pm;
    }

    @Override
    public void run() {
        // No layout check once the page has loaded or monitoring has finished.
        if (owner.loadedTime > 0 || owner.finished) {
            return;
        }
        owner.scheduler.runTimed(owner.layoutCheckTask);
    }
}
