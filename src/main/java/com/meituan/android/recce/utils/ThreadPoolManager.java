package com.meituan.android.recce.utils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Recce's background executors, from the app's thread pool. */
public final class ThreadPoolManager {
    private static volatile ExecutorService workExecutor;

    private ThreadPoolManager() {
    }

    public static Executor getExecutor() {
        return Jarvis.obtainExecutor();
    }

    /** One worker thread, so work handed to it runs in order. */
    public static Executor getWorkExecutor() {
        if (workExecutor == null) {
            synchronized (ThreadPoolManager.class) {
                if (workExecutor == null) {
                    workExecutor = Jarvis.newSingleThreadExecutor("recce-work");
                }
            }
        }
        return workExecutor;
    }
}
