package com.sankuai.waimai.alita.core.tasklistener;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Collects the results of a group of tasks. Each task reports through the callback that
 * createCallback gave it; after each report the group's state is delivered to its hooks on the
 * executor (on the reporting thread when there is none).
 */
public abstract class TaskGroupListener<K, R, E extends Exception> {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_SUCCESS = 2;

    public final Executor executor;
    public final Map<K, TaskResult<R>> results = new LinkedHashMap<>();
    public boolean finished;
    private boolean started;

    public TaskGroupListener() {
        this(null);
    }

    public TaskGroupListener(Executor executor) {
        this.executor = executor;
    }

    public static String describeStatus(int status) {
        return status == STATUS_SUCCESS ? "success" : status == STATUS_FAILED ? "failed"
                : status == STATUS_PENDING ? "pending" : "unknown(" + status + ")";
    }

    /** Adds a pending task under key and returns the callback it reports through. */
    public final synchronized TaskCallback<R, E> createCallback(final K key) {
        results.put(key, new TaskResult<R>(null, STATUS_PENDING, null));
        return new SlotCallback(key);
    }

    private final class SlotCallback implements ResultCallback<R, E>, TaskResultCallback<R, E> {
        private final K key;

        SlotCallback(K key) {
            this.key = key;
        }

        @Override
        public void onSuccess(R result) {
            report(key, new TaskResult<R>(result, STATUS_SUCCESS, null));
        }

        @Override
        public void onFailed(E error) {
            report(key, new TaskResult<R>(null, STATUS_FAILED, error));
        }
    }

    final void report(K key, TaskResult<R> result) {
        synchronized (this) {
            if (finished) {
                return;
            }
            results.put(key, result);
        }
        TaskCompletionRunnable notifier = new TaskCompletionRunnable(this);
        if (executor != null) {
            executor.execute(notifier);
        } else {
            notifier.run();
        }
    }

    /** The flags of the group after a report: called with the group's lock held. */
    public final TaskState computeState() {
        TaskState state = new TaskState();
        state.start = !started;
        started = true;
        int failedCount = 0;
        for (TaskResult<R> result : results.values()) {
            if (result.status == STATUS_PENDING) {
                state.pending = true;
            } else if (result.status == STATUS_FAILED) {
                failedCount++;
            }
        }
        state.itemFailed = failedCount > 0;
        state.success = !state.pending;
        state.failed = state.success && failedCount == results.size();
        return state;
    }

    public void onStart(@NonNull Map<K, TaskResult<R>> results) {
    }

    public void onPending(@NonNull Map<K, TaskResult<R>> results) {
    }

    public void onItemFailed(@NonNull Map<K, TaskResult<R>> results) {
    }

    /** Every task has reported and every one failed; onSuccess follows. */
    public void onFailed(@NonNull Map<K, TaskResult<R>> results) {
    }

    /** Every task has reported. */
    public void onSuccess(@NonNull Map<K, TaskResult<R>> results) {
        onAllTaskComplete(results);
    }

    public void onAllTaskComplete(@NonNull Map<K, TaskResult<R>> results) {
    }

    public static final class TaskState {
        public boolean start;
        public boolean pending;
        public boolean itemFailed;
        public boolean failed;
        public boolean success;
    }

    /** The callback a task reports its outcome through. */
    public interface ItemCallback<R, E extends Exception> extends TaskCallback<R, E> {
        void onSuccess(R result);

        void onFailed(E error);
    }

    public interface ResultCallback<R, E extends Exception> extends ItemCallback<R, E> {
    }

    public interface TaskResultCallback<R, E extends Exception> extends ItemCallback<R, E> {
    }

    public static final class TaskResult<R> {
        public final R result;
        public final int status;
        public final Exception error;

        public TaskResult(R result, int status, Exception error) {
            this.result = result;
            this.status = status;
            this.error = error;
        }
    }
}
