/*
 * Unchecked base for the task-graph exceptions, carrying a message and an optional cause.
 */
package com.meituan.msc.common.aov_task.exception;

public class BaseAOVException extends RuntimeException {

    public BaseAOVException(String message) {
        super(message, null);
    }

    public BaseAOVException(String message, Throwable cause) {
        super(message, cause);
    }
}
