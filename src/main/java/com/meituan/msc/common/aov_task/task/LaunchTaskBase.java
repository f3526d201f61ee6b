package com.meituan.msc.common.aov_task.task;

import com.meituan.msc.common.aov_task.context.TaskContext;

/**
 * A task that a LaunchTracker runs once its dependencies have succeeded. onEnd is called after
 * its future completes, whether it succeeded or failed.
 */
public abstract class LaunchTaskBase<TaskResult> extends Task<TaskResult> {

    public LaunchTaskBase(String name) {
        super(name);
    }

    public LaunchTaskBase() {
        super(null);
    }

    @Override
    public String getName() {
        return name != null ? name : getClass().getSimpleName();
    }

    public void onEnd(TaskContext taskContext) {
    }
}
