package com.meituan.android.common.aidata.async.tasks;

/** Produces a task's value synchronously on the task's thread. */
public interface ValueFetcher<K, V> {
    V fetch(K taskId) throws Exception;
}
