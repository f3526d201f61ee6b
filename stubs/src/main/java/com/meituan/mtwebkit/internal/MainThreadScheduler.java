// Small replacement for the web kernel's main-thread scheduler (the mtwebkit kernel is not rebuilt here): posts work and idle handlers to the main looper.
package com.meituan.mtwebkit.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

public final class MainThreadScheduler {

    private static final MainThreadScheduler INSTANCE = new MainThreadScheduler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadScheduler() {
    }

    public static MainThreadScheduler getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    /** Runs the handler when the main thread is idle (call it on the main thread). */
    public void addIdleHandler(MessageQueue.IdleHandler idleHandler) {
        Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
    }
}
