/*
 * Unchecked exception whose message says more than one task was found for the given task class.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.LaunchTaskBase;

public class DuplicatedTaskException extends BaseAOVException {
    public DuplicatedTaskException(Class<? extends LaunchTaskBase<?>> clazz) {
        super("the task is duplicated found by class :" + clazz);
    }
}
