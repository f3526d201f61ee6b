/*
 * Wraps an upstream task: run() first runs the upstream if it has not started, then the base run
 * waits on a one-count latch that a callback on the upstream releases. The first constructor
 * reuses the upstream's id and forwards its outcome through ResultForwarder. The second marks the
 * task silent, so putResult writes from dependencies are dropped.
 */
package com.meituan.android.common.aidata.async.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

/**
 * 链式任务类，执行前先触发上游任务并等待其结果
 * @param <K>
 * @param <V>
 */
public final class ChainedTask<K, V> extends DependencyTask<K, V> {

    public DependencyTask<?, ?> upstream;
    /**
     * 沉默chainedTask标识；为true时不接收putResult写入的结果
     */
    public final boolean isSilent;

    public ChainedTask(@NonNull DependencyTask<K, V> upstream) {
        super(upstream.getTaskId(), false);
        this.isSilent = false;
        this.upstream = upstream;
        this.latch = new CountDownLatch(1);
        // If the upstream has already finished, addCallback invokes the forwarder at once, so the
        // latch is already at zero when run() waits.
        upstream.addCallback((ResultCallback<K, V>) new ResultForwarder(this));
    }

    public ChainedTask(K taskId, DependencyTask<?, ?> upstream) {
        super(taskId, false);
        this.isSilent = true;
        if (upstream != null) {
            this.upstream = upstream;
            this.latch = new CountDownLatch(1);
            this.upstream.addCallback(new ParentCallback(this));
        }
    }

    @Override
    public final void putResult(K key, V value) {
        if (this.isSilent) {
            return;
        }
        super.putResult(key, value);
    }

    @Override
    public final void run() {
        // The upstream runs inline on this thread, and the base run then waits for its callback to
        // release the latch.
        if (upstream != null && !upstream.started) {
            upstream.run();
        }
        super.run();
    }
}
