package com.meituan.msc.common.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The MSC container's threads: a background pool for its I/O and reporting work, a scheduler for
 * delayed work, and the main thread for UI work.
 */
public final class MSCExecutors {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(factory("msc-background"));
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(factory("msc-delayed"));
    private static volatile Handler mainHandler;

    /** Runs work on the background pool. */
    public static final Executor BACKGROUND = POOL;

    /** Runs work on the background scheduler after a delay. */
    public static final DelayedExecutor delayedExecutor = new DelayedExecutor();

    private MSCExecutors() {
    }

    public static void execute(Runnable command) {
        POOL.execute(command);
    }

    public static Future<?> submit(Runnable command) {
        return POOL.submit(command);
    }

    /** Runs on the main thread, after what is already queued there. */
    public static void post(Runnable command) {
        mainHandler().post(command);
    }

    /** Runs on the main thread: at once when called there, else posted. */
    public static void postOnUiThread(Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            post(command);
        }
    }

    private static Handler mainHandler() {
        Handler handler = mainHandler;
        if (handler == null) {
            synchronized (MSCExecutors.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                handler = mainHandler;
            }
        }
        return handler;
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    /** Delayed work on the background scheduler. */
    public static final class DelayedExecutor {
        DelayedExecutor() {
        }

        public ScheduledFuture<?> postDelayed(Runnable command, long delayMillis) {
            return SCHEDULER.schedule(command, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    /** Delayed work on the background scheduler. */
    public static final class Delayed {
        private Delayed() {
        }

        public static ScheduledFuture<?> schedule(Runnable command, long delayMillis) {
            return SCHEDULER.schedule(command, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
