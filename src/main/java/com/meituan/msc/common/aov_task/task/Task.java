package com.meituan.msc.common.aov_task.task;

/**
 * Holds the task's name; identity is the instance, so two tasks of one class stay apart.
 */
public abstract class Task<TaskResult> implements ITask<TaskResult> {

    public final String name;

    public Task(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "@" + Integer.toHexString(hashCode());
    }
}
