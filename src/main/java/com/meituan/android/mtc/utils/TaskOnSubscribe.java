/*
 * Runs the task synchronously on each subscription, then emits one ResultHolder and completes.
 */
package com.meituan.android.mtc.utils;

import rx.Observer;
import rx.Subscriber;

public final class TaskOnSubscribe implements rx.Observable.OnSubscribe {
    public final MTCRxScheduledExecutor.TaskCallback task;

    public TaskOnSubscribe(MTCRxScheduledExecutor.TaskCallback task) {
        this.task = task;
    }

    @Override
    public final void call(Object subscriber) {
        Observer observer = (Subscriber) subscriber;
        MTCRxScheduledExecutor.TaskCallback task = this.task;
        Object result = null;
        // A non-null task must be an ExecutorTask or the cast throws; the result is TRUE after it
        // runs and null when there is no task.
        if (null != task) {
            ((MTCRxScheduledExecutor.ExecutorTask) task).execute();
            // nothing to return, just mark event execution
            result = Boolean.valueOf(true);
        }

        observer.onNext(new ResultHolder(result));
        observer.onCompleted();
    }
}
