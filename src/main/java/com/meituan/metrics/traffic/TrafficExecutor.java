package com.meituan.metrics.traffic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The traffic monitors' own worker thread: records are summed, stored and reported on it one at a
 * time, in the order they were posted.
 */
public final class TrafficExecutor {

    public static final TrafficExecutor instance = new TrafficExecutor();

    private final Handler handler;

    private TrafficExecutor() {
        HandlerThread thread = new HandlerThread("metrics-traffic");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /** Runs the task at once: here when called on the worker thread, else first in its queue. */
    public void executeNow(Runnable task) {
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.postAtFrontOfQueue(task);
        }
    }
}
