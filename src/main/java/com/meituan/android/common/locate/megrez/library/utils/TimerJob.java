package com.meituan.android.common.locate.megrez.library.utils;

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
    private int maxRetryTime = -1;
    private int runTimes;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            runTimes++;
            if (maxRetryTime < 0 || runTimes < maxRetryTime) {
                handler.postDelayed(this, interval);
            } else {
                running = false;
            }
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

    /** Runs at most this many times per start (unbounded when negative). */
    public TimerJob setMaxRetryTime(int maxRetryTime) {
        this.maxRetryTime = maxRetryTime;
        return this;
    }

    public TimerJob setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    /** Runs at once, then every interval. */
    public synchronized void start() {
        stop();
        runTimes = 0;
        running = true;
        handler.post(tick);
    }

    /** First run after one interval. */
    public synchronized void startAtNextInterval() {
        stop();
        runTimes = 0;
        running = true;
        handler.postDelayed(tick, interval);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
