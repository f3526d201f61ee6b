/*
 * Runs submitted tasks one at a time, in submission order, on the manager's shared executor. Each
 * task is wrapped so that, when it finishes, it hands the next queued task to that executor. A
 * non-null current means a task is in flight, and synchronized methods guard the queue and
 * current. Only the named constructor allows shutdown. The default instance ignores shutdown, and
 * its shutdownNow returns null.
 */
package com.sankuai.android.jarvis;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public final class SerialExecutor extends AbstractExecutorService {
    public final boolean shutdownAllowed;
    public final JarvisThreadPriority threadPriority;
    public final ArrayDeque<Runnable> tasks;
    public final String name;
    public Runnable current;
    public boolean shutdownFlag;

    /**
     * Called when the executor is idle and from each wrapper's finally. If the queue is empty,
     * current becomes null, so the next execute starts the chain again.
     */
    public final synchronized void executeNext() {
        Runnable poll = this.tasks.poll();
        this.current = poll;
        if (poll != null) {
            JarvisManager.getInstance().getExecutor().execute(this.current);
        }
    }

    public SerialExecutor() {
        this.tasks = new ArrayDeque<>();
        this.shutdownFlag = false;
        this.name = "serial";
        // The default instance is never allowed to shut down.
        this.shutdownAllowed = false;
        this.threadPriority = null;
    }

    public SerialExecutor(final String name, final JarvisThreadPriority jarvisThreadPriority) {
        this.tasks = new ArrayDeque<>();
        this.shutdownFlag = false;
        this.name = name;
        this.shutdownAllowed = true;
        this.threadPriority = jarvisThreadPriority;
    }

    @Override
    public final synchronized void execute(Runnable r) {
        if (this.shutdownFlag) {
            // Tasks submitted after shutdown are dropped without notice.
            return;
        }
        this.tasks.offer(new JarvisTaskRunnable(r, this.name, this.threadPriority) {
            @Override
            public final void run() {
                try {
                    super.run();
                } finally {
                    // Runs in finally, so a task that throws does not stall the queue.
                    SerialExecutor.this.executeNext();
                }
            }
        });
        // Starts the chain only when idle. Otherwise the running task's finally picks up the new
        // one.
        if (this.current == null) {
            executeNext();
        }
    }

    @Override
    public final void shutdown() {
        if (this.shutdownAllowed) {
            // The flag only blocks new submissions. Tasks already queued keep draining.
            this.shutdownFlag = true;
        }
    }

    @Override
    public final List<Runnable> shutdownNow() {
        ArrayList<Runnable> list;
        synchronized (this) {
            if (!this.shutdownAllowed) {
                // Returns null rather than an empty list when shutdown is not allowed.
                return null;
            }
            this.shutdownFlag = true;
            // The returned tasks are the JarvisTaskRunnable wrappers, not the submitted runnables.
            list = new ArrayList<>(this.tasks);
            this.tasks.clear();
        }
        return list;
    }

    @Override
    public final boolean isShutdown() {
        return this.shutdownFlag;
    }

    @Override
    public final boolean isTerminated() {
        return this.shutdownFlag;
    }

    @Override
    public final boolean awaitTermination(long j, TimeUnit timeUnit) throws InterruptedException {
        return false;
    }
}
