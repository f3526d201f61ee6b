package com.meituan.android.yoda.util;

/** A task handed to a posted runnable, run when the runnable runs. */
public final class TaskHelper {

    public final Runnable task;

    public TaskHelper(Runnable task) {
        this.task = task;
    }

    public static void runTask(TaskHelper helper) {
        helper.task.run();
    }

    /** Runs a task that ends by throwing; the caller does not go on after it. */
    public static void runFailingTask(TaskHelper helper) {
        helper.task.run();
    }
}
