/*
 * Reports a nonexistent task with task.toString() in its message, so a null task throws
 * NullPointerException instead.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.LaunchTaskBase;

public class TaskNonexistentException extends TaskException {
    public TaskNonexistentException(LaunchTaskBase<?> task) {
        super(task, "task is nonexistent:" + task.toString());
    }
}
