/*
 * Builds the app's threads and executors. Each thread carries a caller-given name plus a
 * per-factory counter and, when a priority is given, sets that Android priority from inside the
 * thread before its task runs. threadFactory is the shared path that most pool builders pass to
 * ThreadPoolExecutor or ScheduledThreadPoolExecutor; where an overload accepts a caller's factory,
 * that factory replaces it. Three shared objects, a cached pool, a serial executor and a Handler
 * on a HandlerThread, are created lazily with double-checked locking on the class over volatile
 * fields. init swaps the settings and copies their task executor into JarvisManager.
 */
package com.sankuai.android.jarvis;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's thread and thread-pool factory: every thread it makes carries the name the caller
 * gives (plus a counter) and runs at the requested priority.
 */
public final class Jarvis {
    /**
     * Defaults apply until init replaces them; volatile so other threads see the replacement.
     */
    private static volatile JarvisSettings settings = new DefaultJarvisSettings();
    private static volatile ExecutorService sharedExecutor;
    private static volatile ExecutorService serialExecutor;
    private static volatile Handler handler;

    private Jarvis() {
    }

    /** Takes the app's settings; the report handle is read from them when needed. */
    public static void init(JarvisSettings jarvisSettings) {
        // A null argument keeps both the current settings and the manager's current handle.
        if (jarvisSettings != null) {
            settings = jarvisSettings;
            // JarvisManager.getReporter reads the settings again only while this handle is null.
            JarvisManager.getInstance().executorHandle = jarvisSettings.getTaskExecutor();
        }
    }

    public static JarvisSettings getSettings() {
        return settings;
    }

    /** Factory of threads named name-1, name-2... at the given priority. */
    static ThreadFactory threadFactory(final String name, final JarvisThreadPriority priority) {
        // The counter belongs to each factory, so two pools built with the same name both number
        // their threads from 1.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                // incrementAndGet starts the numbering at 1 and gives threads created concurrently
                // distinct numbers: "io-1", then "io-2".
                return Jarvis.newThread(name + "-" + count.incrementAndGet(), runnable, priority);
            }
        };
    }

    public static Thread newThread(String name, Runnable runnable) {
        return newThread(name, runnable, JarvisThreadPriority.PRIORITY_DEFAULT);
    }

    static Thread newThread(String name, final Runnable runnable, final JarvisThreadPriority priority) {
        // Process.setThreadPriority with one argument applies to the calling thread, so it has to
        // run inside the new thread, before the task.
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // A null priority leaves the thread at the priority it inherited.
                if (priority != null) {
                    try {
                        Process.setThreadPriority(priority.getThreadPriority());
                    } catch (Throwable ignored) {
                        // a priority the system refuses leaves the default one
                    }
                }
                runnable.run();
            }
        }, name);
    }

    /** The shared pool for short background work. */
    public static ExecutorService obtainExecutor() {
        // The first check avoids the lock once the pool exists; the second, under the lock, keeps
        // two racing callers from each building one; volatile makes the finished object visible to
        // other threads.
        if (sharedExecutor == null) {
            synchronized (Jarvis.class) {
                if (sharedExecutor == null) {
                    sharedExecutor = newCachedThreadPool("jarvis-shared");
                }
            }
        }
        return sharedExecutor;
    }

    /** The shared executor that runs its tasks one after the other. */
    public static ExecutorService obtainSerialExecutor() {
        if (serialExecutor == null) {
            synchronized (Jarvis.class) {
                if (serialExecutor == null) {
                    serialExecutor = newSingleThreadExecutor("jarvis-serial");
                }
            }
        }
        return serialExecutor;
    }

    /** A background thread's handler, for work posted with a delay. */
    public static Handler getHandler() {
        if (handler == null) {
            synchronized (Jarvis.class) {
                if (handler == null) {
                    // Started first because getLooper returns a looper only for a live thread,
                    // waiting until that thread has prepared it.
                    HandlerThread thread = new HandlerThread("jarvis-handler");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return newSingleThreadExecutor(name, JarvisThreadPriority.PRIORITY_DEFAULT);
    }

    public static ExecutorService newSingleThreadExecutor(String name, JarvisThreadPriority priority) {
        // One thread over an unbounded queue: tasks run in submit order and are never refused for
        // lack of room; the zero keep-alive has no effect because the core thread does not time
        // out.
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                threadFactory(name, priority));
    }

    /** A single thread that exits after keepAliveSeconds idle; bizTag names the work in reports. */
    public static ExecutorService newSingleThreadExecutor(String name, String bizTag, long keepAliveSeconds) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory(name, JarvisThreadPriority.PRIORITY_DEFAULT));
        // With a positive keep-alive the thread exits after that many idle seconds and the next
        // submit starts a new, higher-numbered one; with 0 it stays, and a negative value makes
        // the constructor above throw IllegalArgumentException.
        executor.allowCoreThreadTimeOut(keepAliveSeconds > 0);
        return executor;
    }

    /** As the three-argument form, with rejectedHandler told of each task the executor refuses. */
    public static ExecutorService newSingleThreadExecutor(String name, RejectedExecutionHandler rejectedHandler,
            String bizTag, long keepAliveSeconds) {
        // The cast holds because the three-argument form always builds a ThreadPoolExecutor.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) newSingleThreadExecutor(name, bizTag, keepAliveSeconds);
        // With null, the executor keeps ThreadPoolExecutor's default AbortPolicy.
        if (rejectedHandler != null) {
            executor.setRejectedExecutionHandler(rejectedHandler);
        }
        return executor;
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name) {
        return newSingleThreadScheduledExecutor(name, JarvisThreadPriority.PRIORITY_DEFAULT);
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name, JarvisThreadPriority priority) {
        // With a single core thread, scheduled tasks run one at a time.
        return new ScheduledThreadPoolExecutor(1, threadFactory(name, priority));
    }

    public static ExecutorService newCachedThreadPool(String name) {
        // No core threads and a SynchronousQueue: each submit reuses an idle thread or starts a
        // new one, with no upper bound, and threads idle for 60 s exit, so an unused pool holds no
        // threads.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                threadFactory(name, JarvisThreadPriority.PRIORITY_DEFAULT));
    }

    public static ExecutorService newFixedThreadPool(String name, int threads) {
        return Executors.newFixedThreadPool(threads, threadFactory(name, JarvisThreadPriority.PRIORITY_DEFAULT));
    }

    public static ScheduledExecutorService newScheduledThreadPool(String name, int corePoolSize) {
        return new ScheduledThreadPoolExecutor(corePoolSize, threadFactory(name, JarvisThreadPriority.PRIORITY_DEFAULT));
    }

    /** Pool whose threads come from the caller's factory; name only labels the pool. */
    public static ScheduledExecutorService newScheduledThreadPool(String name, int corePoolSize, ThreadFactory factory) {
        // A null factory falls back to the named factory, so the threads still get name-N.
        return new ScheduledThreadPoolExecutor(corePoolSize,
                factory != null ? factory : threadFactory(name, JarvisThreadPriority.PRIORITY_DEFAULT));
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name, int corePoolSize, int maxPoolSize,
            long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue,
                threadFactory(name, JarvisThreadPriority.PRIORITY_DEFAULT));
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name, int corePoolSize, int maxPoolSize,
            long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
            RejectedExecutionHandler rejectedExecutionHandler, JarvisThreadPriority priority) {
        // A caller's factory ignores both name and priority.
        ThreadFactory factory = threadFactory != null ? threadFactory : threadFactory(name, priority);
        // Two constructors because passing a null handler to the seven-argument one throws
        // NullPointerException; without a handler the default AbortPolicy applies.
        return rejectedExecutionHandler != null
                ? new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, factory,
                        rejectedExecutionHandler)
                : new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, factory);
    }
}
