/*
 * Holds the shared tunnel flag and schedules tunnel switches. Any pending task is cancelled before
 * a new one replaces it.
 */
package com.dianping.nvnetwork;

import com.dianping.nvtunnelkit.core.TaskScheduler;

import java.util.List;

public final class TunnelSwitchHolder {
    public static volatile boolean tunnelEnabled;
    public static volatile TunnelSwitchTask pendingTask;

    public static void switchTunnel(List<NetConfig.TunnelSwitchListener> listeners, boolean closeTunnel) {
        long delay = NetConfig.getInstance().getTunnelSwitchDelay();
        if (pendingTask != null) {
            TaskScheduler.getInstance().cancel(pendingTask);
        }
        pendingTask = new TunnelSwitchTask(closeTunnel, listeners);
        // Closing is delayed, opening happens at once
        if (closeTunnel) {
            // A negative delay is clamped to zero; for example, a delay of -5 posts the task with
            // a delay of 0.
            TaskScheduler.getInstance().postDelayed(pendingTask, delay <= 0 ? 0L : delay);
        } else {
            // Runs on the calling thread before this method returns.
            pendingTask.run();
        }
    }

    public static boolean isTunnelEnabled() {
        return tunnelEnabled;
    }
}
