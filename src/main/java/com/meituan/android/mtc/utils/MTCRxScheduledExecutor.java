/*
 * Runs a Runnable through RxJava 1. execute wraps it in a Job, emits it through TaskOnSubscribe
 * subscribed on the io scheduler, and observes on the Android main thread with an
 * ExecutorSubscriber. Job bridges its run() method to ExecutorTask.execute().
 */
package com.meituan.android.mtc.utils;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class MTCRxScheduledExecutor {
    /**
     * Names the two target schedulers, UI as 0 and IO as 1; annotation uses are discarded at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RunOnScheduler {
        int UI = 0;
        int IO = 1;
    }

    public static void execute(@Nullable final Runnable task) {
        Job<Object> job = new Job<Object>() {
            public final void run() {
                // A null task is still scheduled, but it runs as a no-op.
                if (task != null) {
                    task.run();
                }
            }
        };

        Scheduler scheduler = Schedulers.io();
        Observable
                .create(new TaskOnSubscribe(job))
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExecutorSubscriber());

    }

    public interface Job<T> extends ExecutorTask {
        void run();

        @Override
        default void execute() {
            run();
        }
    }

    /** What TaskOnSubscribe runs on the scheduler. */
    public interface TaskCallback {
    }

    public interface ExecutorTask extends TaskCallback {
        void execute();
    }

    public interface NextCallback {
        void onNext();
    }

    public interface ErrorCallback {
        void onError();
    }

    public interface Task {
        void run();
    }

    public interface Callback2<T> {
        void onComplete();
    }
}
