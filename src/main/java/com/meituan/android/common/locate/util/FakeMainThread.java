package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The locate SDK's own work thread: one looper thread for the whole process, on which the SDK
 * runs what it would otherwise run on the main thread.
 */
public class FakeMainThread extends HandlerThread {
    private static volatile FakeMainThread sInstance;
    private Handler handler;

    private FakeMainThread() {
        super("locate_fake_main_thread");
    }

    public static FakeMainThread getInstance() {
        if (sInstance == null) {
            synchronized (FakeMainThread.class) {
                if (sInstance == null) {
                    FakeMainThread thread = new FakeMainThread();
                    thread.start();
                    thread.handler = new Handler(thread.getLooper());
                    sInstance = thread;
                }
            }
        }
        return sInstance;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public Looper getLooper() {
        return super.getLooper();
    }
}
