/*
 * When the log-report switch opens, queues a SizeSaveTask on LogManager's executor to persist
 * per-type sizes.
 */
package com.dianping.networklog.report;

import com.dianping.networklog.LoganConfig2;

public final class ReportSwitchListener implements dianping.com.nvlinker.NetworkLinker.LogReportSwitchListener {

    public final LogManager manager;

    public ReportSwitchListener(LogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSwitchChanged(boolean open) {
        // Closing the switch, or a config that stops size recording, queues nothing.
        if (open && !LoganConfig2.enableStopTypeSizeRecord) {
            LogManager.executor.execute(new SizeSaveTask(manager));
        }
    }
}
