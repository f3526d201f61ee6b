package com.meituan.msc.common.aov_task.task;

/**
 * Launch task whose subclasses implement execute directly.
 */
public abstract class BaseTask<TaskResult> extends LaunchTaskBase<TaskResult> {

    public BaseTask(String name) {
        super(name);
    }
}
