/*
 * Sends one message through the controller's client unless the controller is stopped or has no
 * pending sends, then lowers the pending count and shuts down the executor it was given. After
 * shutdown, that executor accepts no new tasks.
 */
package com.meituan.met.mercury.push;

import com.dianping.sdk.pike.PikeBaseListener;

import java.util.concurrent.ScheduledExecutorService;

public final class PushSendOnceTask implements Runnable {

    public final PushController controller;
    public final PikeBaseListener message;
    public final ScheduledExecutorService executor;

    @Override
    public final void run() {
        try {
            // 已停止或没有待发送次数时清零，否则发送
            if (controller.stopped.get() || controller.pendingCount.get() <= 0) {
                // Zeroing the count makes any later once-task skip as well.
                controller.pendingCount.set(0);
                return;
            }
            controller.client.send(message);
        } finally {
            // The count only drops while it is positive, so it never goes below zero here.
            if (controller.pendingCount.get() > 0) {
                controller.pendingCount.decrementAndGet();
            }
            executor.shutdown();
        }
    }

    public PushSendOnceTask(PushController controller, PikeBaseListener message, ScheduledExecutorService executor) {
        this.controller = controller;
        this.message = message;
        this.executor = executor;
    }
}
