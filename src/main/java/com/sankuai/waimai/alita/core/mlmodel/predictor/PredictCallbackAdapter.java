/*
 * Bridges the result interface that a PredictTask calls back into the per-batch callback of a
 * TaskGroupListener, so each batch result is recorded under its own index.
 */
package com.sankuai.waimai.alita.core.mlmodel.predictor;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.tasklistener.TaskCallback;
import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;

public final class PredictCallbackAdapter implements WebViewProgressView {
    public final TaskCallback taskCallback;

    public PredictCallbackAdapter(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    @Override
    public final void onFailed(@Nullable Exception e) {
        // The stored callback must be a TaskGroupListener.TaskResultCallback; any other
        // TaskCallback fails here with a ClassCastException.
        TaskGroupListener.TaskResultCallback callback = (TaskGroupListener.TaskResultCallback) this.taskCallback;
        callback.onFailed(e);
    }

    @Override
    public final void onSuccess(@Nullable Object o) {
        TaskGroupListener.TaskResultCallback callback = (TaskGroupListener.TaskResultCallback) this.taskCallback;
        callback.onSuccess(o);
    }
}
