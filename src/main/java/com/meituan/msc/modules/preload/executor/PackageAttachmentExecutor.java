/*
 * A TaskQueue whose task bodies run on a scheduled pool instead of the caller's thread, so enqueue
 * only hands work off. The superclass still does the state changes and chains to the next task
 * from the pool thread. scheduleTask delays the enqueue itself rather than the run.
 */
package com.meituan.msc.modules.preload.executor;

import androidx.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 在调度线程池中执行任务的队列
 */
public final class PackageAttachmentExecutor extends TaskQueue {

    public final ScheduledExecutorService executor;

    public PackageAttachmentExecutor() {
        // A single worker thread, so task bodies handed to this pool run one at a time in
        // submission order.
        this.executor = Jarvis.newScheduledThreadPool("PackageAttachmentManager", 1);
    }

    /**
     * Lets a caller supply its own scheduled executor, for example one that runs tasks directly.
     */
    public PackageAttachmentExecutor(@NonNull ScheduledExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public final void runTask(final PreloadTask task) {
        // Defers TaskQueue.runTask to the pool. The task's final state and the call to runNextTask
        // therefore happen on the pool thread after this method returns.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PackageAttachmentExecutor.super.runTask(task);
            }
        });
    }

    public void scheduleTask(@NonNull final PreloadTask task, long delayMillis) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Duplicate names are checked when the delay expires, not when scheduled, and a
                // rejected enqueue is silently dropped.
                enqueue(task);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
