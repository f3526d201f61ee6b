package com.meituan.retail.android.common.scheduler;

import java.util.concurrent.Future;

public interface Scheduler2 {
    /**
     * Runs the task after delayMillis and returns a Future that can cancel it. An implementation
     * may ignore the delay.
     */
    public Future<?> schedule3(Runnable task, long delayMillis);

    /** Same as schedule3, under the name most callers use. */
    default Future<?> schedule(Runnable task, long delayMillis) {
        return schedule3(task, delayMillis);
    }

    /** Same as schedule3, under the name the start-up tasks use. */
    default Future<?> postDelayed(Runnable task, long delayMillis) {
        return schedule3(task, delayMillis);
    }

}
