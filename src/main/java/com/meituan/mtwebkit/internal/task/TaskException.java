/*
 * Checked exception that records the task it failed for; it is built either from a cause, whose
 * message it reuses, or from a plain message.
 */
package com.meituan.mtwebkit.internal.task;

public class TaskException extends Exception {
    private BaseTask<?> task;

    public TaskException(BaseTask<?> task, Throwable cause) {
        super(cause.getMessage(), cause);
        this.task = task;
    }

    public TaskException(BaseTask<?> task, String message) {
        super(message);
        this.task = task;
    }

    public final BaseTask<?> getTask() {
        return task;
    }
}
