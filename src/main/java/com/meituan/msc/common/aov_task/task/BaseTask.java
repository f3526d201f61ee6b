package com.meituan.msc.common.aov_task.task;

import android.os.SystemClock;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Launch task whose subclasses implement execute directly.
 */
public abstract class BaseTask<TaskResult> extends LaunchTaskBase<TaskResult> {

    private volatile long reportStartTime;

    public BaseTask(String name) {
        super(name);
    }

    /** Logs that the task started for the page (or priority) index. */
    protected final void reportStart(int index) {
        reportStartTime = SystemClock.elapsedRealtime();
        MSCLogger.info("BaseTask", getName(), "start", index);
    }

    /** Logs that the task ended for the index, with how long it took since reportStart. */
    protected final void reportEnd(TaskContext context, int index) {
        MSCLogger.info("BaseTask", getName(), "end", index, SystemClock.elapsedRealtime() - reportStartTime);
    }
}
