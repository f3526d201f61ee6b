/*
 * A detached task built with a fixed result. Running it hands that value under its id to each
 * unfinished dependent and marks itself finished, and addCallback calls each callback at once with
 * the value instead of queuing it.
 */
package com.meituan.android.common.aidata.async.tasks;

import android.os.SystemClock;

import java.util.Objects;

public final class ValueTask<K, V> extends DependencyTask<K, V> {

    public ValueTask(K taskId, V value) {
        super(taskId, true);
        this.result = value;
    }

    @Override
    public final void run() {
        Objects.toString(this.getTaskId());
        Objects.toString(this.getDependents());
        this.notifyDependents(this.result);
        this.runCallbacks();
    }

    @Override
    public final DependencyTask<K, V> addCallback(ResultCallback<K, V> callback) {
        SystemClock.elapsedRealtime();
        callback.onResult(this.results, this.result, this.errors);
        return this;
    }
}
