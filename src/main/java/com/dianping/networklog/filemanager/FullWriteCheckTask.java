/*
 * Trim callback for the warn directory, fixed to type 50001. While the raw oversize switch is on,
 * it reports write-full and turns the switch off. On every run it calls handleOversize(50001,
 * 50001).
 */
package com.dianping.networklog.filemanager;

import com.dianping.networklog.report.LoganReporter;
import com.dianping.networklog.util.LogSwitchManager;

public final class FullWriteCheckTask implements Runnable {

    public final BaseFileManager fileManager;
    public final int logType;

    public FullWriteCheckTask(BaseFileManager manager) {
        this.fileManager = manager;
        this.logType = 50001;
    }

    @Override
    public final void run() {
        if (LogSwitchManager.isOverSizeEnabledRaw(logType)) {
            LoganReporter.reportIndicatorWithType("logan_loganType_input_write_full", logType, -1);
            LogSwitchManager.setOverSizeSwitchAndRefresh(logType, false);
        }
        fileManager.handleOversize(logType, logType);
    }
}
