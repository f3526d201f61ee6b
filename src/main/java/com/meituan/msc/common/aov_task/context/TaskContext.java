/*
 * Gives a running task access to its LaunchTracker and to the tasks related to it. The lookups
 * scan executor.getRelatedTasks(task) and return the first match. The result getters delegate to
 * the tracker's getTaskResult.
 */
package com.meituan.msc.common.aov_task.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.aov_task.task.ITask;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.modules.apploader.LaunchTask;

public final class TaskContext {
    public final LaunchTracker executor;
    public final LaunchTaskBase<?> task;

    public TaskContext(LaunchTracker executor, LaunchTaskBase<?> task) {
        this.executor = executor;
        this.task = task;
    }

    /** 未找到返回null */
    @Nullable
    public LaunchTaskBase<?> findTaskByClass(Class<? extends LaunchTaskBase<?>> clazz) {
        for (LaunchTaskBase<?> t: executor.getRelatedTasks(task)) {
            // Compares exact runtime classes, so a subclass of clazz does not match. The first
            // match in iteration order wins.
            if (t.getClass().equals(clazz)) {
                return t;
            }
        }
        return null;
    }

    /** The launch's own task (the one marked LaunchTask: its meta info) among this task's; null when none. */
    public LaunchTaskBase<?> getLaunchTask() {
        for (LaunchTaskBase<?> t : executor.getRelatedTasks(task)) {
            // Unlike findTaskByClass, this uses instanceof, so any subclass of LaunchTask matches.
            if (t instanceof LaunchTask) {
                return t;
            }
        }
        return null;
    }



    @NonNull
    public LaunchTracker getExecutor() {
        return executor;
    }

    public <TaskResult> TaskResult getResult(@NonNull ITask<TaskResult> task) {
        return executor.getTaskResult(task);
    }

    public <TaskResult> TaskResult getResultOfClass(@NonNull Class<? extends LaunchTaskBase<TaskResult>> clazz) {
        // The tracker resolves the class relative to this context's task and then reads that
        // task's result.
        return executor.getTaskResult(executor.getTaskByClass(clazz, this.task));
    }
}
