package com.sankuai.meituan.location.core.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The location SDK's one background thread: engine init and the setters that must wait for the
 * engine run on it, in order.
 */
public final class WorkThread {
    private static volatile WorkThread instance;
    private final Handler handler;

    private WorkThread() {
        HandlerThread thread = new HandlerThread("mt-location-work");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static WorkThread getInstance() {
        if (instance == null) {
            synchronized (WorkThread.class) {
                if (instance == null) {
                    instance = new WorkThread();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }
}
