package com.meituan.android.common.aidata.async.tasks;

import java.util.List;
import java.util.Map;

/** Told once a task has finished: the upstream results by task id, its own result and all errors. */
public interface ResultCallback<K, V> {
    void onResult(Map<K, V> results, V result, List<Exception> errors);
}
