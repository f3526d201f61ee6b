/*
 * Runnable handed to the delayed scheduler; when it runs, it clears the collected statistics of
 * its ApiStageMetrics owner.
 */
package com.meituan.msi.metrics;

import com.meituan.msi.log.MsiLogger;

public final class CleanupTask implements Runnable {
    public final ApiStageMetrics owner;

    public CleanupTask(ApiStageMetrics owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MsiLogger.e("CMetrics msi execute scheduleCleanup with clearAllCMetricsData");
        owner.clearAllData();
    }
}
