/*
 * Wraps a runnable posted by runOnMainThread. When run, it runs the runnable and prints any
 * throwable, then removes itself from the pending list under its tag, so removal happens even if
 * the task throws.
 */
package com.sankuai.waimai.alita.core.utils;

public final class TrackedRunnable implements Runnable {
    public final Runnable task;

    public final String tag;

    public TrackedRunnable(Runnable task, String tag) {
        this.task = task;
        this.tag = tag;
    }

    @Override
    public void run() {

        try {
            task.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        AsyncUtil.removeRunnable(this, tag);
    }
}
