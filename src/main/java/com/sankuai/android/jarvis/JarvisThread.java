/*
 * A Thread subclass that does not start its own native thread. start hands the object to the
 * manager's shared executor, and a pooled worker calls run. Until a worker picks it up, state and
 * interrupts live in the object's own fields. While a worker runs it, getState, interrupt and
 * isInterrupted go to that worker thread.
 */
package com.sankuai.android.jarvis;

public final class JarvisThread extends Thread {
    /**
     * Records an interrupt made before a worker starts, so run can skip the task.
     */
    public boolean interruptRequested;
    /**
     * Written by the worker and read from other threads, hence volatile.
     */
    public volatile Thread runningThread;
    public State state = State.NEW;

    public JarvisThread(final Runnable runnable, final String name) {
        // Wrapping the target makes the worker take the given name while the task runs.
        super(new JarvisTaskRunnable(runnable, name));
    }

    public JarvisThread(ThreadGroup group, final Runnable runnable, final String name) {
        super(group, new JarvisTaskRunnable(runnable, name), name);
    }

    public JarvisThread(ThreadGroup group, final Runnable runnable, final String name, final long stackSize) {
        super(group, new JarvisTaskRunnable(runnable, name), name, stackSize);
    }

    @Override
    public final State getState() {
        Thread thread = this.runningThread;
        // Reports NEW before start, RUNNABLE while queued, the worker's own state while running,
        // and TERMINATED afterwards.
        return thread == null ? this.state : thread.getState();
    }

    @Override
    public final void interrupt() {
        this.interruptRequested = true;
        Thread thread = this.runningThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public final boolean isInterrupted() {
        Thread thread = this.runningThread;
        return thread != null ? thread.isInterrupted() : this.interruptRequested;
    }

    // Runs on a pooled worker instead of starting a new native thread
    @Override
    public final synchronized void start() {
        // A repeated start is silently ignored rather than throwing.
        if (this.state != State.NEW) {
            return;
        }
        this.state = State.RUNNABLE;
        JarvisManager.getInstance().getExecutor().execute(this);
    }

    @Override
    public final void run() {
        // An interrupt that arrives before a worker takes the task causes it to be skipped and
        // marked finished.
        if (isInterrupted()) {
            this.state = State.TERMINATED;
            return;
        }
        this.runningThread = Thread.currentThread();
        try {
            super.run();
        } finally {
            // Cleared so that later interrupts do not reach a worker that has moved on to other
            // tasks.
            this.runningThread = null;
            this.state = State.TERMINATED;
        }
    }
}
