/*
 * Trim callback for type 3 in a sub-process manager. While switch 3 is on, it reports write-full
 * and the minutes since the used-time and available-time stamps under key 99, then turns switch 3
 * off; every run calls handleOversize(3, 3). Example: a used-time stamp 7,200,000 ms before now
 * reports 120 minutes.
 */
package com.dianping.networklog.filemanager;

import com.dianping.networklog.report.LoganReporter;
import com.dianping.networklog.util.LogFileKeys;
import com.dianping.networklog.util.LogSwitchManager;

public final class Type3FullCheckTask implements Runnable {

    public final SubFileManager manager;

    public Type3FullCheckTask(SubFileManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (LogSwitchManager.isOverSizeEnabled(3)) {
            LoganReporter.reportIndicatorWithType("logan_loganType_input_write_full", 99, -1);
            LoganReporter.reportIndicatorWithType("logan_seperate_space_used_time", 99, (LogFileKeys.currentTimeMillis() - LogSwitchManager.getLongValue("logan_seperate_space_used_time99")) / 1000 / 60);
            LoganReporter.reportIndicatorWithType("logan_seperate_space_available_time", 99, (LogFileKeys.currentTimeMillis() - LogSwitchManager.getLongValue("logan_seperate_space_available_time")) / 1000 / 60);
            LogSwitchManager.setOverSizeSwitch(3, false);
        }
        manager.handleOversize(3, 3);
    }
}
