/*
 * Runs SafeTask work on a shared pool and sends both rejected submissions and exceptions thrown
 * inside a task to that task's own uncaught-exception handler.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;

import com.cmic.sso.sdk.AuthSession;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public static final ThreadPoolExecutor executor;

    static {
        // A SynchronousQueue with zero core threads queues nothing: each task needs an idle thread
        // or a new one, up to 30, and idle threads end after 60 seconds.
        executor = new ThreadPoolExecutor(0, 30, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
    }

    public static void execute(SafeTask task) {
        try {
            executor.execute(task);
        } catch (Exception e) {
            // When all 30 threads are busy, a 31st submit is rejected, and the handler then runs
            // here on the caller's thread.
            task.exceptionHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

    public static abstract class SafeTask implements Runnable {
        public final Thread.UncaughtExceptionHandler exceptionHandler;


        public SafeTask(Context context, AuthSession session) {
            this.exceptionHandler = new ReportingExceptionHandler(session, context);
        }

        public SafeTask() {
            this.exceptionHandler = new LoggingExceptionHandler();
        }

        public abstract void doWork();

        @Override
        public final void run() {
            Thread.currentThread().setUncaughtExceptionHandler(exceptionHandler);
            doWork();
            // Reset after normal completion so the reused pool thread does not keep this task's
            // handler.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }
}
