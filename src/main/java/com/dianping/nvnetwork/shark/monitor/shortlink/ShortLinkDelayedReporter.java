/*
 * Schedules a short link ping task for a host on the shared MonitorExecutor, cancelling any
 * earlier task that has not yet run or finished. The delay is the larger of the requested delay
 * and the time still left in the configured minimum interval since lastReportTime. reportOnce
 * passes only while reportPending is false, and nothing in this class clears it; reportDelayed
 * schedules on every call.
 */
package com.dianping.nvnetwork.shark.monitor.shortlink;

import com.dianping.nvnetwork.shark.monitor.MonitorExecutor;
import com.dianping.nvnetwork.shark.monitor.MonitorObserver;
import com.dianping.nvnetwork.shark.monitor.MonitorTask;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShortLinkDelayedReporter {

    /**
     * Latest scheduled ping; volatile so the next call sees it and can cancel it.
     */
    public volatile ScheduledFuture scheduledTask;

    /* Guards the one-shot report started by reportOnce */
    public final AtomicBoolean reportPending = new AtomicBoolean();

    /** Time of the last report, used to space out scheduled reports */
    public volatile long lastReportTime = 0L;

    public NetMonitorStatus lastStatus = NetMonitorStatus.UNKNOWN;

    public final int limit;
    public final double lowThreshold;
    public final double highThreshold;

    public final MonitorObserver listener;

    public ShortLinkDelayedReporter(int limit, double lowThreshold, double highThreshold, MonitorObserver listener) {
        this.limit = limit;
        this.lowThreshold = lowThreshold;
        this.highThreshold = highThreshold;
        this.listener = listener;
    }

    /**
     * cancel(false) lets a task that is already running finish; only one that has not started is
     * dropped.
     */
    public final void scheduleReport(String remoteHost, final int delay) {
        Future task = scheduledTask;
        if (task != null && !task.isCancelled() && !task.isDone()) {
            // 取消掉上次提交的任务
            task.cancel(false);
        }

        MonitorTask pingTask = new ShortLinkPingTask(this, remoteHost);
        // The enabled flag is copied when the task is scheduled, not when it runs.
        pingTask.enabled = NetMonitorConfig.getInstance().isEnabled();

        // keep at least the minimum interval since the last report
        final long now = NetworkUtil.elapsedMillis();
        // Example: a minimum of 5000 with the last report 2000 ago gives 3000, and a requested
        // delay of 1000 then becomes 3000; a result below zero means the interval has already
        // passed.
        long delayMillis = NetMonitorConfig.getInstance().httpPingMinDuration - (now - lastReportTime);
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        long tmp = Math.max(delay, delayMillis);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        scheduledTask = MonitorExecutor.getInstance()
                .schedule(pingTask, tmp);
    }

    public final void reportOnce(String host) {
        // The compare-and-set lets only one caller through until reportPending is cleared
        // elsewhere.
        if (reportPending.compareAndSet(false, true)) {
            scheduleReport(host, 0);
        }
    }

    public final void reportDelayed(String remoteHost, final int delay) {

        scheduleReport(remoteHost, delay);

    }
}
