package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its runnable every interval on the looper of the thread that created it (the main looper
 * if that thread has none) from start until stop.
 */
public class TimerJob {
    private final Handler handler;
    private long interval = 1000;
    private Runnable runnable;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, interval);
            if (runnable != null) {
                runnable.run();
            }
        }
    };

    public TimerJob() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public TimerJob setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TimerJob setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    /** Runs at once, then every interval. */
    public synchronized void start() {
        stop();
        running = true;
        handler.post(tick);
    }

    /** First run after one interval. */
    public synchronized void startAtNextInterval() {
        stop();
        running = true;
        handler.postDelayed(tick, interval);
    }

    /** Starts again from now: the next run is one interval away. */
    public void resetAndStartAtNextInterval() {
        startAtNextInterval();
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
