/*
 * Runs a Runnable on a given Handler every intervalMs, from start until cancel is called or the
 * Runnable throws.
 */
package com.sankuai.waimai.alita.core.event.autorunner;

import android.os.Handler;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public final class RepeatingTask {

    public final long intervalMs;
    public final Handler handler;
    public final Runnable task;

    /**
     * Guards the repost: it is true between start and either cancel or a failure.
     */
    public boolean scheduled = false;

    public RepeatingTask(@IntRange(from = 1) long intervalMs, @NonNull final Handler handler, @NonNull final Runnable runnable) {
        this.intervalMs = intervalMs;
        this.handler = handler;
        this.task = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                    if (scheduled) {
                        // The repost is scheduled after the run finishes, so the real period is
                        // intervalMs plus the run time. Calling cancel from inside the runnable
                        // stops the loop.
                        RepeatingTask.this.handler.postDelayed(task, 0L + intervalMs);
                    }
                } catch (Exception e) {
                    // A thrown exception is swallowed and ends the repetition, after which start
                    // can schedule again.
                    scheduled = false;

                }
            }
        };
    }

    public final void cancel() {
        scheduled = false;
        handler.removeCallbacks(task);
    }

    public final boolean start() {
        // Returns false if already scheduled, so a second start does not double-post. The first
        // run comes after one interval, not immediately.
        boolean start = !scheduled;
        if (start) {
            scheduled = true;
            handler.postDelayed(task, 0L + intervalMs);
        }
        return start;
    }

}
