package com.meituan.android.aurora;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs started tasks: async ones on a pool of worker threads, the others on the main thread, each
 * queue ordered by priority and then start time.
 */
public final class AuroraDispatcher {

    /**
     * Receives the engine's trace points when a tracer is installed; none is installed by default.
     */
    public interface TraceSink {
    }

    public static volatile TraceSink traceSink;

    /**
     * elapsedRealtime at which the manager was attached; task start times are relative to it.
     */
    public static volatile long baseRealtime;

    public static final List<String> releasedIdleTasks = Collections.synchronizedList(new ArrayList<>());

    private static final PriorityBlockingQueue<AuroraTask> mainQueue = new PriorityBlockingQueue<>();
    private static boolean draining;
    private static Handler handler;
    private static ThreadPoolExecutor executor;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            final AtomicInteger count = new AtomicInteger();
            int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
            ThreadFactory factory = r -> {
                Thread thread = new Thread(r, "aurora-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            };
            executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), factory);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public static long normalizeTime(long realtime) {
        return realtime - baseRealtime;
    }

    static void markBase() {
        baseRealtime = SystemClock.elapsedRealtime();
    }

    public static Comparator<AuroraTask> getSuccessorComparator() {
        return AuroraUtils::compareByPriority;
    }

    /**
     * Async tasks go to the worker pool. Main-thread tasks are queued and drained at once when
     * enqueued on the main thread, otherwise by a message to the main looper (or by a main thread
     * that waits in {@link #runMainTasksUntil}).
     */
    public static void enqueue(AuroraTask task) {
        if (task.isAsyncTask()) {
            getExecutor().execute(task);
            return;
        }
        mainQueue.add(task);
        if (AuroraUtils.isOnMainThread()) {
            drainMainQueue();
        } else {
            getHandler().post(AuroraDispatcher::drainMainQueue);
        }
    }

    /**
     * Runs queued main-thread tasks; a task started while one runs is picked up by the same loop.
     */
    public static void drainMainQueue() {
        if (draining) {
            return;
        }
        draining = true;
        try {
            AuroraTask task;
            while ((task = mainQueue.poll()) != null) {
                task.run();
            }
        } finally {
            draining = false;
        }
    }

    /**
     * Keeps the main thread busy with main-thread tasks until every given task has finished, so
     * that anchors which depend on main-thread tasks can complete while the main thread waits.
     */
    static void runMainTasksUntil(List<AuroraTask> tasks) {
        while (!allFinished(tasks)) {
            AuroraTask task = null;
            try {
                task = mainQueue.poll(5, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (task != null) {
                task.run();
            }
        }
    }

    private static boolean allFinished(List<AuroraTask> tasks) {
        for (AuroraTask task : tasks) {
            if (task.state != 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * An idle task has finished: it is recorded, so that the idle run can be reported.
     */
    public static void release(AuroraTask task) {
        releasedIdleTasks.add(task.getTaskId());
        AuroraLogger.d(task.getTaskId(), "AuroraTask-idle-release");
    }

    public static void reportTasks(int opportunity, List<String> taskIds) {
        AuroraReporter.taskRecords.add("opportunity " + opportunity + " idle tasks " + taskIds);
        AuroraLogger.d("opportunity_" + opportunity, "idle tasks " + taskIds);
    }
}
