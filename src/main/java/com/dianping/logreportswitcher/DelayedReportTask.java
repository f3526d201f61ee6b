/*
 * Timer task that, on its first run, traces and starts a config fetch for the switcher's monitor
 * config, then cancels itself so a repeating schedule fires only once.
 */
package com.dianping.logreportswitcher;

import com.dianping.logreportswitcher.utils.ConfigSyncManager;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

import java.util.TimerTask;

public final class DelayedReportTask extends TimerTask {
    public final int delayMillis;
    public final ReportSwitchConfig switcher;

    public DelayedReportTask(ReportSwitchConfig switcherConfig, int delayTimeMillis) {
        this.switcher = switcherConfig;
        this.delayMillis = delayTimeMillis;
    }

    @Override
    public final void run() {
        ReceiverUtils.trace();
        ConfigSyncManager.fetchConfig(switcher.monitorConfig);
        cancel();
    }
}
