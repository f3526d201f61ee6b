/*
 * Runs a Runnable once on a fresh worker of the given scheduler, then releases that worker.
 */
package com.dianping.dataservice.mapi.utils;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Runs a task once on an Rx scheduler.
 */
public final class SchedulerUtils {

    private SchedulerUtils() {
    }

    public static void schedule(Scheduler scheduler, final Runnable task) {
        final Scheduler.Worker worker = scheduler.createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    task.run();
                } finally {
                    // Unsubscribing in finally frees the worker even when the task throws.
                    worker.unsubscribe();
                }
            }
        });
    }
}
