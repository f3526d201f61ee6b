package com.dianping.nvnetwork.shark.monitor.longlink;

import com.dianping.nvnetwork.shark.monitor.MonitorTask;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

/**
 * One passive check of the long link: the status is evaluated again from the round-trip samples
 * the link's requests left, and the next check is scheduled after the task's duration.
 */
public final class RetryTask extends MonitorTask {
    public final RetryScheduler scheduler;

    public RetryTask(RetryScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        if (!enabled) {
            return;
        }
        started = true;
        scheduler.lastAttemptMillis = NetworkUtil.elapsedMillis();
        LongLinkMonitor.getInstance().evaluateStatus();
        if (duration > 0) {
            scheduler.scheduleWithDelay(duration);
        }
    }
}
