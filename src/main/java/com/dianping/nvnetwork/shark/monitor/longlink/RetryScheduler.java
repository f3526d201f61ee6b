/*
 * Schedules a retry task on the monitor executor, keeping only one pending at a time and spacing
 * attempts by a configured minimum. start schedules the first task just once, and
 * scheduleWithDelay reschedules on demand.
 */
package com.dianping.nvnetwork.shark.monitor.longlink;

import com.dianping.nvnetwork.shark.monitor.MonitorExecutor;
import com.dianping.nvnetwork.shark.monitor.MonitorObserver;
import com.dianping.nvnetwork.shark.monitor.MonitorTask;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RetryScheduler {
    public final AtomicBoolean started = new AtomicBoolean();
    public final int threshold;
    public final double lowBound;
    public final double highBound;
    public final MonitorObserver listener;
    public volatile ScheduledFuture scheduledTask;
    public volatile long lastAttemptMillis = 0;
    public NetMonitorStatus status = NetMonitorStatus.UNKNOWN;
    public int lastErrorCode = -1;

    public RetryScheduler(int threshold, double lowBound, double highBound, MonitorObserver listener) {
        this.threshold = threshold;
        this.lowBound = lowBound;
        this.highBound = highBound;
        this.listener = listener;
    }

    public final void scheduleTask(int delay) {
        // A pending task is cancelled without interrupting one already running before the new task
        // replaces it.
        Future previousTask = scheduledTask;
        if (previousTask != null) {
            if (!previousTask.isCancelled() && !previousTask.isDone()) {
                previousTask.cancel(false);
            }
        }
        MonitorTask task = new RetryTask(this);
        task.duration = NetMonitorConfig.getInstance().httpPingPassivePingDuration;
        long lastDeltaTime = NetworkUtil.elapsedMillis() - lastAttemptMillis;
        // This is the wait remaining since the last attempt. For example, a minimum of 3000 and an
        // attempt 1000 earlier give 2000, so scheduleTask(0) waits 2000 while scheduleTask(5000)
        // waits 5000.
        long startTime = NetMonitorConfig.getInstance().tcpPingMinDuration - lastDeltaTime;
        if (startTime < 0) {
            startTime = 0;
        }
        scheduledTask = MonitorExecutor.getInstance().schedule(task, Math.max(delay, startTime));
    }

    public final void start() {
        // compareAndSet lets only the first start call schedule; later calls do nothing.
        boolean isStarted = started.compareAndSet(false, true);
        if (isStarted) {
            scheduleTask(0);
        }
    }

    public final void scheduleWithDelay(int delay) {
        scheduleTask(delay);
    }
}
