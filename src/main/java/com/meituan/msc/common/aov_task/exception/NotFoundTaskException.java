/*
 * Unchecked exception whose message says no task was found for the given task class.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.LaunchTaskBase;

public class NotFoundTaskException extends BaseAOVException {
    public NotFoundTaskException(Class<? extends LaunchTaskBase<?>> clazz) {
        super("the task is not found by class: " + clazz);
    }

}
