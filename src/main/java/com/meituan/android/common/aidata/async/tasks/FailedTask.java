/*
 * A detached task that starts out holding one error and a null result. Running it passes both to
 * its dependents, and addCallback invokes each callback at once instead of queuing it.
 */
package com.meituan.android.common.aidata.async.tasks;

import android.os.SystemClock;

public final class FailedTask<K, V> extends DependencyTask<K, V>  {
    public FailedTask(K taskId, Exception error) {
        super(taskId, true);
        this.addError(error);
    }

    @Override
    public final void run() {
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
