package com.sankuai.eh.component.service.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The container's background work: post runs tasks one after another on the container's own
 * thread, execute runs them in a pool. Every task runs inside a SafeRunnable.
 */
public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private Handler handler;

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /** Starts the container's thread (post starts it too when needed). */
    public synchronized void prepare() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("eh-service");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public void post(SafeRunnable.Task task) {
        prepare();
        handler.post(new SafeRunnable(task));
    }

    public void execute(SafeRunnable.Task task) {
        pool.execute(new SafeRunnable(task));
    }
}
