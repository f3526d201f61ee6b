/*
 * Polls network connectivity with a repeating 500 ms task and reports each poll to a listener
 * until the network is up or ten polls have passed, after which the task cancels itself. A taskId
 * of -1 means no task is scheduled. Because schedule and cancel are synchronized, at most one poll
 * task exists at a time, and cancel also clears the attempt count for the next run.
 */
package com.sankuai.xm.login.manager.connect;

import com.sankuai.xm.base.service.NetworkService;
import com.sankuai.xm.login.net.StorageConfig;
import com.sankuai.xm.login.net.taskqueue.base.Task;

public final class ReconnectScheduler {
    public RetryListener listener;
    public volatile int attempts;
    public volatile long taskId;

    public ReconnectScheduler(RetryListener retryListener) {
        this.listener = retryListener;
        this.taskId = -1L;
        this.attempts = 0;
    }

    // polls every 500 ms until connected or after 10 attempts
    public final synchronized boolean schedule(final int actType) {
        // If a task is already running, this returns true without scheduling another; otherwise it
        // stores the new id and returns whether it differs from -1.
        return this.taskId != -1L || (this.taskId = StorageConfig.getInstance()
                .scheduleTask(new Task() {
                    @Override
                    public final void execute() {
                        ++ReconnectScheduler.this.attempts;
                        boolean isConnected = NetworkService.getInstance().isConnected();
                        // On the tenth poll isExhausted is true, so the listener gets one final
                        // call before cancel runs.
                        boolean isExhausted = ReconnectScheduler.this.attempts >= 10;
                        ReconnectScheduler.this.listener.onRetry(actType, isConnected, isExhausted);
                        if (isConnected || isExhausted) {
                            ReconnectScheduler.this.cancel();
                        }
                    }
                }, 500L, true)) != -1L;
    }

    public final synchronized void cancel() {
        if (this.taskId != -1L) {
            StorageConfig.getInstance().cancelTask(this.taskId);
            this.taskId = -1L;
            this.attempts = 0;
        }
    }

    public interface RetryListener {
        void onRetry(int actType, boolean isConnected, boolean isExhausted);
    }
}
