/*
 * Wraps a runnable for postOnForeground. When run, it runs the runnable and prints any throwable,
 * then removes itself from the pending list under the fixed foreground tag even when the task
 * fails.
 */
package com.sankuai.waimai.alita.core.utils;

public final class ForegroundRunnable implements Runnable {

    public final Runnable task;
    public final String tag;

    public ForegroundRunnable(Runnable task) {
        this.task = task;
        tag = "alita_async_change_foreground";
    }

    public void run() {
        try {
            task.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        AsyncUtil.removeRunnable(this, tag);
    }
}
