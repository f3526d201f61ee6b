package com.sankuai.android.jarvis;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Jarvis's state behind its pools: the settings Jarvis.init took (reporting is on when they are
 * enabled and give a report handle), the worker executor the pool proxies run their tasks on,
 * the shared "parallel" pool with its watchdog, and the CPU time each named task has used.
 */
public final class JarvisManager {
    static final long WATCHDOG_PERIOD_MS = 5000L;

    public static final class InstanceHolder {
        public static final JarvisManager instance = new JarvisManager();
    }

    /** The watchdog's state: the pool's owner and the finished count at the last tick. */
    public static final class PoolWatchdog {
        public final JarvisManager owner;
        public long lastCompleted;

        public PoolWatchdog(JarvisManager owner) {
            this.owner = owner;
        }
    }

    public JarvisExecutorHandle executorHandle;
    public JarvisThreadPoolProxy threadPool;
    private final Map<String, long[]> cpuUsage = new HashMap<>();

    public static JarvisManager getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isEnabled() {
        return Jarvis.getSettings().isEnabled();
    }

    public synchronized JarvisExecutorHandle getReporter() {
        if (executorHandle == null) {
            executorHandle = Jarvis.getSettings().getTaskExecutor();
        }
        return executorHandle;
    }

    public boolean isReportEnabled() {
        return isEnabled() && getReporter() != null;
    }

    /** Delegation of other pools to Jarvis, CPU timing, tracing and posting from the main thread: off. */
    public boolean isDelegateEnabled() {
        return false;
    }

    public boolean isCpuTimeEnabled() {
        return false;
    }

    public boolean isTraceEnabled() {
        return false;
    }

    public boolean shouldPostFromMainThread() {
        return false;
    }

    /** The threads that run the pool proxies' tasks. */
    public ExecutorService getExecutor() {
        return Jarvis.obtainExecutor();
    }

    /** The shared "parallel" pool, watched for a stall once it exists. */
    public synchronized JarvisThreadPoolProxy getThreadPool() {
        if (threadPool == null) {
            threadPool = new JarvisThreadPoolImpl("parallel", 4, 4, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), JarvisThreadPriority.PRIORITY_DEFAULT);
            Jarvis.newSingleThreadScheduledExecutor("jarvis-watchdog").scheduleAtFixedRate(
                    new BlockedThreadPoolChecker(new PoolWatchdog(this)), WATCHDOG_PERIOD_MS, WATCHDOG_PERIOD_MS,
                    TimeUnit.MILLISECONDS);
        }
        return threadPool;
    }

    /** Adds a task's CPU and wall time (ns, ms) to its name's totals. */
    public synchronized void recordCpuUsage(String name, long cpuNanos, long wallMillis) {
        long[] total = cpuUsage.get(name);
        if (total == null) {
            total = new long[2];
            cpuUsage.put(name, total);
        }
        total[0] += cpuNanos;
        total[1] += wallMillis;
    }

    public synchronized long[] getCpuUsage(String name) {
        long[] total = cpuUsage.get(name);
        return total == null ? new long[2] : total.clone();
    }

    static long now() {
        return SystemClock.elapsedRealtime();
    }
}
