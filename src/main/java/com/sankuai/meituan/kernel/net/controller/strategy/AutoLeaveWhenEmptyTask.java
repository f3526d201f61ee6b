/*
 * Runnable that NewPageStrategy schedules on its empty-queue executor to end page control for the
 * strategy's current URI. If its worker thread has been interrupted, as shutdownNow on that
 * executor does to a running task, it only logs and leaves control in place.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

public final class AutoLeaveWhenEmptyTask implements Runnable {
    public final NewPageStrategy strategy;

    public AutoLeaveWhenEmptyTask(NewPageStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void run() {
        if (Thread.currentThread().isInterrupted()) {
            DpMonitorUtil.logController("net_controller:newpageStrategy:run:mAutoLeaveWhenRequestQueueEmpty:shutdown");
        } else {
            DpMonitorUtil.logController("net_controller:newpageStrategy:run:mAutoLeaveWhenRequestQueueEmpty:quitControl");
            strategy.quitControl(strategy.currentUri, true, "quitWhenRequestQueueEmpty");
        }
    }
}
