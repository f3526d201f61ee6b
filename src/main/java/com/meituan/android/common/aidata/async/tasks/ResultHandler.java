package com.meituan.android.common.aidata.async.tasks;

/** Receives the outcome of a task's work: its value, or the error that stopped it. */
public interface ResultHandler<V> {
    void onComplete(V result, Exception error);
}
