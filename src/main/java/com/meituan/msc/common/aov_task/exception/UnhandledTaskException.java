/*
 * Wraps the cause thrown while a task executed. The task is named by string concatenation, so a
 * null task prints as "null".
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.LaunchTaskBase;

public class UnhandledTaskException extends TaskException {

    public UnhandledTaskException(LaunchTaskBase<?> task, Throwable cause) {
        super(task, "throw a exception when execute task: " + task, cause);
    }
}
