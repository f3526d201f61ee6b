/*
 * Waits for a group of keyed tasks to finish, then hands all their results to dispatchResults in
 * one call. createCallback records each task as running (state 1) and returns a DeferredResult;
 * its succeed or fail stores the outcome as state 2 or 3 and queues a NotifyTask, which runs
 * checkAndComplete. That check holds the listener's monitor, dispatches the whole map once no task
 * is still running, and then sets completed. Register every task before any of them can finish, or
 * an early dispatch may cover only part of the group.
 */
package com.meituan.android.common.aidata.feature.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * @Description 等待一组任务全部结束后统一分发结果
 */
public class MultiTaskListener<K, V, E extends Exception> {

    private static final ExecutorService SHARED_EXECUTOR = Jarvis.newSingleThreadExecutor("MultiTaskListener");

    /**
     * All listeners share one single-thread executor. Every succeed or fail call queues a
     * completion check on it.
     */
    public MultiTaskListener() {
        this.executor = SHARED_EXECUTOR;
    }

    public static final class CompletionStatus {
        // 集合中所有的任务都完成即为true
        public boolean allSucceeded = true;
    }

    /**
     * 匹配任务集合的成员真值
     *
     * @param <T> 数据对象类型
     * @param <K> 异常类型
     */
    public static final class ResultHolder<T, K> {
        /**
         * 任务的执行状态
         * 1 执行中；2 成功；3 失败
         */
        public int state;
        public T value;
        public K error;
    }

    public final HashMap<K, ResultHolder<V, E>> listeners = new HashMap<K, ResultHolder<V, E>>();

    @NonNull
    public final CompletionStatus computeStatus() {
        CompletionStatus status = new CompletionStatus();
        status.allSucceeded = true;
        Set<Map.Entry<K, ResultHolder<V, E>>> entries = listeners.entrySet();
        entries.size();
        for (Map.Entry<K, ResultHolder<V, E>> entry : entries) {
            if (null != entry && null != entry.getValue()) {
                Objects.toString(entry.getKey());
                Objects.toString(entry.getValue().value);
                int state = entry.getValue().state;
                // Only state 1 (running) clears the flag, so a failed task counts as finished just
                // like a succeeded one; an empty map yields true.
                status.allSucceeded &= entry.getValue().state != 1;
            }
        }
        return status;
    }

    /**
     * 登记一个执行中的任务，并返回该任务的结果回调
     *
     * @param taskId 任务标识
     */
    @SuppressWarnings("unchecked")
    public final ResultCallback<V, E> createCallback(@NonNull K taskId) {
        synchronized (this) {
            // Resetting completed lets a task added after an earlier dispatch trigger a fresh
            // dispatch covering all registered tasks.
            completed = false;
            ResultHolder<V, E> holder = new ResultHolder<V, E>();
            holder.state = 1;
            holder.value = null;
            DeferredResult<K, V, E> result = new DeferredResult<K, V, E>(taskId, holder, this);
            // Reusing a task id replaces the previous holder, so the earlier callback's outcome no
            // longer reaches the map.
            listeners.put(taskId, holder);
            Objects.toString(taskId);
            return result;
        }
    }

    public boolean completed = false;

    public ExecutorService executor;

    public static void scheduleNotify(MultiTaskListener task) {
        Objects.requireNonNull(task).executor.execute(new NotifyTask(task));
    }

    public static void checkAndComplete(MultiTaskListener task) {
        // Locking the listener pairs with the lock in createCallback, so no task is registered
        // halfway through a check; completed limits dispatch to one per round even when several
        // notify tasks are queued.
        synchronized (task) {
            if (!task.completed) {
                CompletionStatus status = task.computeStatus();
                if (status.allSucceeded) {
                    task.dispatchResults(task.listeners);
                    task.completed = true;
                }
            }
        }
    }


    /**
     * 任务回调实现
     *
     * @param <K> 任务类型
     * @param <V> 执行结果类型
     * @param <E> 异常类型
     */
    public static final class DeferredResult<K, V, E extends Exception>
            implements ResultCallback<V, E> {

        public K key;
        public ResultHolder<V, E> callback;
        public MultiTaskListener<K, V, E> owner;

        /**
         * Stays null unless assigned directly. When set, it runs on the thread that reported the
         * result, right after the check is queued and not after dispatch.
         */
        public CompletionListener<K, V, E> listener;

        public DeferredResult(Object key, ResultHolder callback, MultiTaskListener owner) {
            this.key = (K) key;
            this.callback = (ResultHolder<V, E>) callback;
            this.owner = owner;
            this.listener = null;
        }

        public final void fail(@Nullable E exception) {
            callback.state = 3;
            callback.value = null;
            callback.error = exception;
            scheduleNotify(owner);

            if (listener != null) {
                listener.onFailure();
            }
        }

        public final void succeed(@Nullable V result) {
            callback.state = 2;
            callback.value = result;
            scheduleNotify(owner);

            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * 所有任务结束后的结果分发，由子类实现
     *
     * @param completed 任务结果的map集合
     */
    public void dispatchResults(@NonNull Map<K, ResultHolder<V, E>> completed) {
        throw null;
    }

    public interface CompletionListener<K, V, E> {
        /**
         * 失败之后的动作
         */
        void onFailure();

        /**
         * 成功执行之后的动作
         */
        void onSuccess();
    }
}
