/*
 * Obtains the EnvInfo by requesting it from the EnvInfoProvider singleton; the answer reaches the
 * task through MTWebViewEnvInfoTask$EnvInfoCallback, which wraps the task callback. DivaParamTask
 * and InitDivaEnvTask both depend on this result.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.env.EnvInfoProvider;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.TaskCallback;

public class MTWebViewEnvInfoTask extends BaseTask<EnvInfo> {

    @Override
    public void fetch(TaskCallback<EnvInfo> callback) throws Throwable {
        EnvInfoProvider.getInstance().request(new MTWebViewEnvInfoTask$EnvInfoCallback(callback));
    }
}
