package com.meituan.android.common.aidata.async.tasks;

/**
 * Produces a task's value asynchronously; it must call handler.onComplete itself. allReady is
 * true when every dependency reported before the wait ran out.
 */
public interface DispatchContext<K, V> {
    void dispatch(DependencyTask<K, V> task, ResultHandler<V> handler, boolean allReady);
}
