/*
 * Static thread helpers: posting to the main thread, a single-thread scheduled pool, a background
 * pool and a single-thread serial executor. Each pool is created on first use and kept in a static
 * field for reuse. scheduleDelayed and runInBackground share the ThreadUtils2 class lock, while
 * SerialPool creates its executor under its own class lock.
 */
package com.meituan.msi.util;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils2 {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService backgroundPool;
    public static ScheduledExecutorService scheduledPool;

    /**
     * On the main looper the runnable runs inline without holding the class lock that
     * scheduleDelayed and runInBackground take.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Off the main thread, the runnable is queued behind messages already pending on the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static ScheduledFuture<?> scheduleDelayed(Runnable runnable) {
        // This is the same ThreadUtils2.class lock that the static synchronized runInBackground
        // holds.
        synchronized (ThreadUtils2.class) {
            if (scheduledPool == null) {
                scheduledPool = Jarvis.newScheduledThreadPool("msi-schedule", 1);
            }
            // Every task waits a fixed 12 seconds, and the pool is created with a thread count of
            // 1.
            return scheduledPool.schedule(runnable, 12, TimeUnit.SECONDS);
        }
    }

    public static synchronized void runInBackground(Runnable runnable) {
        if (backgroundPool == null) {
            // Created once under the class lock; AsyncExecutor submits through this same pool.
            backgroundPool = Jarvis.newCachedThreadPool("MSI");
        }
        backgroundPool.submit(runnable);
    }

    /** Runs broadcasts off the caller's thread, on the background pool. */
    public static final class AsyncExecutor {
        public static void execute(Runnable runnable) {
            runInBackground(runnable);
        }
    }

    public static final class SerialPool {
        public static volatile ThreadPoolExecutor serialExecutor;

        public static void serialExecute(Runnable runnable) {
            // Double-checked locking: the volatile field lets later calls skip the lock once the
            // executor exists.
            if (serialExecutor == null) {
                synchronized (SerialPool.class) {
                    if (serialExecutor == null) {
                        serialExecutor = Jarvis.newThreadPoolExecutor(
                                "msi-Serialized",
                                1, 1,
                                5, TimeUnit.SECONDS,
                                new LinkedBlockingQueue<Runnable>());
                        // With one thread and an unbounded LinkedBlockingQueue, tasks run one at a
                        // time in submission order. Core timeout lets that thread exit when idle
                        // and be started again on the next submit.
                        serialExecutor.allowCoreThreadTimeOut(true);
                    }
                }
            }
            serialExecutor.submit(runnable);
        }
    }
}
