package com.meituan.metrics.util.thread;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The metrics' own handler thread, for work that needs a Looper (timeouts of the response
 * monitor).
 */
public final class ThreadManager {

    private static volatile ThreadManager instance;

    public final HandlerThread thread;

    private ThreadManager() {
        thread = new HandlerThread("metrics-handler");
        thread.start();
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
