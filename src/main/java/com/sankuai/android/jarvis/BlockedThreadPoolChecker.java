/*
 * Detects a stalled pool by comparing the owning pool's finished-task count with the count saved
 * in the shared PoolWatchdog by the previous run. If the count is unchanged and tasks are still
 * queued, it adds a worker and writes a dump of the pool into a StringBuilder. Each run overwrites
 * the saved count, so every call is measured against the one before it.
 */
package com.sankuai.android.jarvis;

import java.util.Objects;

public final class BlockedThreadPoolChecker implements Runnable {
    public final JarvisManager.PoolWatchdog monitor;

    public BlockedThreadPoolChecker(JarvisManager.PoolWatchdog monitor) {
        this.monitor = monitor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long finishedCount;
        long lastCompleted;
        JarvisThreadPoolProxy threadPoolProxy = this.monitor.owner.threadPool;
        if (threadPoolProxy instanceof JarvisThreadPoolImpl) {
            // Pools that are not JarvisThreadPoolImpl count as 0 finished, which can never pass
            // the lastCompleted > 0 test.
            finishedCount = ((JarvisThreadPoolImpl) threadPoolProxy).getFinishedTaskCount();
        } else {
            finishedCount = 0;
        }
        JarvisManager.PoolWatchdog watchdog = this.monitor;
        // A saved count of 0 never triggers, so the first run, or a pool that has finished nothing
        // yet, only records a baseline. For example, if the saved count is 42, the pool still
        // reports 42 and 3 tasks are queued, a worker is added.
        lastCompleted = watchdog.lastCompleted;
        // Nothing finished since the last check while work is still queued: the pool is stuck
        if (lastCompleted > 0 && lastCompleted == finishedCount) {
            JarvisThreadPoolProxy threadPoolProxy2 = watchdog.owner.threadPool;
            if ((threadPoolProxy2 instanceof JarvisThreadPoolImpl ? ((JarvisThreadPoolImpl) threadPoolProxy2).getQueue().size() : 0) > 0) {
                System.out.println("Jarvis ThreadPool Blocked, add worker");
                this.monitor.owner.threadPool.addWorker();
                StringBuilder sb = new StringBuilder();
                sb.append("Jarvis ThreadPool Blocked: ");
                sb.append("\n");
                sb.append("workQueueSize: ");
                JarvisThreadPoolProxy threadPoolProxy3 = this.monitor.owner.threadPool;
                sb.append(threadPoolProxy3 instanceof JarvisThreadPoolImpl ? ((JarvisThreadPoolImpl) threadPoolProxy3).getQueue().size() : 0);
                sb.append("\n");
                Objects.requireNonNull(this.monitor.owner);
                JarvisExecutorHandle executorHandle = JarvisManager.InstanceHolder.instance.executorHandle;
                this.monitor.owner.threadPool.dump(sb);
                Objects.requireNonNull(executorHandle);
            }
        }
        // Stored whether or not a stall was found, so the next run compares against this count.
        this.monitor.lastCompleted = finishedCount;
    }
}
