/*
 * Adapts a resource loader callback to a task callback. A failure becomes the task's error, and a
 * success becomes the resource's local path, or null when no resource is passed.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.ResourceLoadCallback;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.TaskCallback;

public final class DownloadCallback implements ResourceLoadCallback {
    /**
     * Must be a BaseTask.ResultCallback at runtime, because both handlers cast it to that type.
     */
    public final TaskCallback callback;

    public DownloadCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFail(Exception e) {
        ((BaseTask.ResultCallback) callback).setError(e);
    }

    @Override
    public final void onSuccess(@Nullable final DDResource ddResource) {
        ((BaseTask.ResultCallback) callback).setResult(ddResource == null ? null : ddResource.getLocalPath());
    }
}
