// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): told once every task of a group has reported.
package com.sankuai.waimai.alita.core.tasklistener;

import androidx.annotation.NonNull;

import java.util.Map;

public abstract class TaskGroupListener<K, R, E> {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = 1;

    public abstract void onAllTaskComplete(@NonNull Map<K, TaskResult<R>> results);

    public static String describeStatus(int status) {
        return status == STATUS_SUCCESS ? "success" : status == STATUS_FAILED ? "failed" : "unknown(" + status + ")";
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
