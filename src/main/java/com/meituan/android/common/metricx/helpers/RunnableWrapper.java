package com.meituan.android.common.metricx.helpers;

import com.meituan.android.common.metricx.utils.Logger2;

/**
 * Runs a task on a monitor thread; a Throwable from it is logged, so it cannot end the thread.
 */
public final class RunnableWrapper implements Runnable {
    public final Runnable task;

    public RunnableWrapper(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            if (task != null) {
                task.run();
            }
        } catch (Throwable t) {
            Logger2.error("Metricx.RunnableWrapper", "task failed", t);
        }
    }
}
