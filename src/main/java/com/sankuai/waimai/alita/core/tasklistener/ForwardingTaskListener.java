/*
 * Passes every task-group event (start, pending, item failure, failure, success) through to a
 * delegate group listener, with the same results map.
 */
package com.sankuai.waimai.alita.core.tasklistener;

import androidx.annotation.NonNull;

import java.util.Map;

public final class ForwardingTaskListener<K, V, E extends Exception> extends TaskGroupListener<K, V, E> {

    /**
     * The field is public and non-final, so the target can be replaced after construction; while
     * it is null, every event is dropped without error.
     */
    public TaskGroupListener<K, V, E> delegate;

    public ForwardingTaskListener(TaskGroupListener<K, V, E> delegate) {
        // Null is passed to the superclass constructor, and none of the events handled here use
        // it, since each one only checks and calls the delegate.
        super(null);
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(@NonNull Map<K, TaskResult<V>> results) {
        if (delegate != null) {
            delegate.onSuccess(results);
        }
    }

    @Override
    public final void onFailed(@NonNull Map<K, TaskResult<V>> results) {
        if (delegate != null) {
            delegate.onFailed(results);
        }
    }

    @Override
    public final void onPending(@NonNull Map<K, TaskResult<V>> results) {
        if (delegate != null) {
            delegate.onPending(results);
        }
    }

    @Override
    public final void onItemFailed(@NonNull Map<K, TaskResult<V>> results) {
        if (delegate != null) {
            delegate.onItemFailed(results);
        }
    }

    @Override
    public final void onStart(@NonNull Map<K, TaskResult<V>> results) {
        if (delegate != null) {
            delegate.onStart(results);
        }
    }
}
