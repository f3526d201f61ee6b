/*
 * Base type for named preload work that TaskQueue orders in its priority queue. Higher priority
 * sorts first; among equal priorities, the earlier enqueue time sorts first. The queue sets state
 * and enqueueTime, and subclasses supply execute and may replace handleException.
 */
package com.meituan.msc.modules.preload.executor;

import androidx.annotation.NonNull;

import com.meituan.android.common.fingerprint.WifiConnectionSupplier;
import com.meituan.msc.modules.reporter.MSCLogger;

public abstract class PreloadTask implements Comparable {
    public final String taskName;
    /**
     * Set by TaskQueue.enqueue just before the task joins the waiting queue, and used for
     * tie-breaking in compareTo.
     */
    public long enqueueTime;
    public int priority;
    public TaskState state; // 任务状态

    public PreloadTask(@NonNull String taskName) {
        this.taskName = taskName;
        priority = 0;
    }

    abstract public void execute(WifiConnectionSupplier wifiConnectionSupplier);

    /**
     * Wraps checked throwables in a RuntimeException, logs them, then rethrows, so by default a
     * failure escapes TaskQueue.runTask after its cleanup runs.
     */
    public void handleException(Throwable e) {
        if (!(e instanceof RuntimeException)) {
            e = new RuntimeException(e);
        }
        MSCLogger.logException(e, "Task throwException");
        throw (RuntimeException) e;
    }

    @Override
    final public String toString() {
        return taskName;
    }

    @Override
    final public int compareTo(Object another) {
        final PreloadTask t = (PreloadTask) another;
        if (priority != t.priority) {
            // The difference is reversed so higher priority comes first. With this at 5 and
            // another at 2, the result is -3, so this task is polled first.
            return t.priority - priority;
        } else
        {
            // same priority: the task enqueued earlier comes first.
            return (int) (enqueueTime - t.enqueueTime);
        }
    }
}
