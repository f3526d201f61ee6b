/*
 * Polls the fork service's priority queue. A non-empty queue resets the idle counter and drains
 * through executeTimedOutRequest. Each empty run increments the counter. Once the counter reaches
 * maxRetries, the scheduler is marked stopped, shut down and set to null.
 */
package com.dianping.nvnetwork.fork;

import com.meituan.android.common.kitefly.KiteUtils;

public final class PriorityScheduleTask implements Runnable {
    public final RxForkHttpService scheduler;
    public final int maxRetries;

    public PriorityScheduleTask(RxForkHttpService scheduler, int maxRetries) {
        this.scheduler = scheduler;
        this.maxRetries = maxRetries;
    }

    @Override
    public void run() {
        try {
            KiteUtils.debugLog("shark_priority_request_scheduler, " +
                    "run....");
            if (this.scheduler.requestQueue.size() > 0) {
                this.scheduler.requestCounter.set(0);

                // Loops until executeTimedOutRequest returns false; the body is empty because that
                // call does the work.
                while (this.scheduler.executeTimedOutRequest()) {
                }
            } else if (this.scheduler.requestCounter.incrementAndGet() >= this.maxRetries) {
                KiteUtils.logWarning("RxForkHttpService",
                        "队列为空，超过最大轮询次数，结束定时任务");
                this.scheduler.schedulerRunning.set(false);
                this.scheduler.scheduler.shutdown();
                this.scheduler.scheduler = null;
            }
        } catch (Exception e) {
            KiteUtils.logWarningException("RxForkHttpService",
                    "shark_priority_request_scheduler exception", e);
        }

    }
}
