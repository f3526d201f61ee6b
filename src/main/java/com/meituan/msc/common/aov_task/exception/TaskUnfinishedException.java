/*
 * Reports an unfinished task with task.toString() in its message, so a null task throws
 * NullPointerException instead.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.LaunchTaskBase;

public class TaskUnfinishedException extends TaskException {

    public TaskUnfinishedException(LaunchTaskBase<?> task) {
        super(task, "task is unfinished:" + task.toString());
    }
}
