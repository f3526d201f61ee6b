package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.task.TaskCallback;

/**
 * Hands the host's env info, once it is known, to the env-info task.
 */
public final class MTWebViewEnvInfoTask$EnvInfoCallback implements MTValueCallback<EnvInfo> {

    public final TaskCallback<EnvInfo> callback;

    public MTWebViewEnvInfoTask$EnvInfoCallback(TaskCallback<EnvInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(EnvInfo value) {
        callback.complete(value);
    }
}
