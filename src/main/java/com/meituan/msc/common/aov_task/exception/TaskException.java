/*
 * Base for exceptions about one launch task. It keeps that task in a private field beside the
 * message and optional cause, and the subclasses build their messages from the task.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.LaunchTaskBase;

public class TaskException extends BaseAOVException {

    private final LaunchTaskBase<?> task;

    public TaskException(LaunchTaskBase<?> task, String message) {
        super(message, null);
        this.task = task;
    }

    public TaskException(LaunchTaskBase<?> task, String message, Throwable cause) {
        super(message, cause);
        this.task = task;
    }
}
