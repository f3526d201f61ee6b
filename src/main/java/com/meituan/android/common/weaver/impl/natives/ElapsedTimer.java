/*
 * Measures the real time that tasks spend running through runTimed. Each run's
 * SystemClock.elapsedRealtime span is added to elapsed, and the FFPUtils.now() moment is then
 * recorded in timeline with the new total. A TimedTask posted by postTimed runs its Runnable
 * through its timer 100 ms later. getElapsed closes a run that is still open, so calling it from
 * inside a task books the time so far and makes runTimed skip its own booking.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.FfpTracker;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

import java.util.LinkedHashMap;

public final class ElapsedTimer {
    public long elapsed;
    /**
     * Maps an FFPUtils.now() moment to the total elapsed at that moment; lookups walk it in
     * insertion order.
     */
    public final LinkedHashMap<Long, Long> timeline = new LinkedHashMap<>();
    public FfpTracker tracker;
    public boolean stopped = true;
    public long startTime = 0;

    public ElapsedTimer(@NonNull FfpTracker ffpTracker) {
        this.tracker = ffpTracker;
    }

    public final long getElapsed() {
        if (!this.stopped) {
            this.elapsed += SystemClock.elapsedRealtime() - this.startTime;
            this.timeline.put(Long.valueOf(FFPUtils.now()), Long.valueOf(this.elapsed));
            this.stopped = true;
        }
        return this.elapsed;
    }

    // Elapsed time at the given moment, derived from the first recorded point at or after it.
    public final long getElapsedAt(long time) {
        // Example: with {1000→50, 1200→80} and time 1150, the first key at or after it is 1200,
        // giving 80 − (1200 − 1150) = 30. A time past every key gives -1.
        for (Long key : this.timeline.keySet()) {
            long longValue = key.longValue();
            if (longValue >= time) {
                Long value = this.timeline.get(Long.valueOf(longValue));
                return value == null ? -1L : value.longValue() - (longValue - time);
            }
        }
        return -1L;
    }

    public final void postTimed(View view, @NonNull TimedTask timedTask) {
        timedTask.timer = this;
        view.postDelayed(timedTask, 100L);
    }

    public final void runTimed(@NonNull Runnable runnable) {
        long elapsedNow;
        this.startTime = SystemClock.elapsedRealtime();
        this.stopped = false;
        try {
            try {
                runnable.run();
                // This is true here when the task called getElapsed, which has already booked the
                // time.
                if (this.stopped) {
                    return;
                }
                this.elapsed += SystemClock.elapsedRealtime() - this.startTime;
                elapsedNow = this.elapsed;
            } catch (Throwable th) {
                th.getMessage();
                this.tracker.reportError(th);
                if (this.stopped) {
                    return;
                }
                this.elapsed += SystemClock.elapsedRealtime() - this.startTime;
                elapsedNow = this.elapsed;
            }
            this.timeline.put(Long.valueOf(FFPUtils.now()), Long.valueOf(elapsedNow));
            this.stopped = true;
        } catch (Throwable th2) {
            if (!this.stopped) {
                this.elapsed += SystemClock.elapsedRealtime() - this.startTime;
                this.timeline.put(Long.valueOf(FFPUtils.now()), Long.valueOf(this.elapsed));
                this.stopped = true;
            }
            throw th2;
        }
    }

    public static final class TimedTask implements Runnable {
        public Runnable task;
        public ElapsedTimer timer;

        public TimedTask(Runnable runnable) {
            this.task = runnable;
        }

        @Override // java.lang.Runnable
        public final void run() {
            this.timer.runTimed(this.task);
        }
    }
}
