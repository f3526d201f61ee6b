package com.meituan.msc.common.aov_task.task;

import com.meituan.msc.common.aov_task.context.TaskContext;

/**
 * A task that a LaunchTracker runs once its dependencies have succeeded. onStart is called before
 * it runs, onEnd after its future completes, whether it succeeded or failed. A task that is not
 * enabled is not run: it finishes with a null result.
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

    public void onStart() {
    }

    public void onEnd(TaskContext taskContext) {
    }

    public boolean isEnabled() {
        return true;
    }
}
