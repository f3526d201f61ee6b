/*
 * Hands the owning monitor's layout check task to its scheduler every time, whatever the page's
 * loaded or finished state.
 */
package com.meituan.android.common.weaver.impl.natives;

/**
 * schedules the layout check
 */
public final class ReportTask implements Runnable {

    public final FfpMonitor owner;

    public ReportTask(FfpMonitor pm) {
        this.owner = pm;
    }

    @Override
    public void run() {
        owner.scheduler.runTimed(owner.layoutCheckTask);
    }
}
