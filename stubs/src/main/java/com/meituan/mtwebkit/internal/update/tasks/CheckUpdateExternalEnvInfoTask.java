// Plain stand-in for the web kernel updater's device-info step (the mtwebkit kernel is not rebuilt here).
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.update.model.UpdateEnvInfo;

public class CheckUpdateExternalEnvInfoTask extends BaseTask<UpdateEnvInfo> {

    @Override
    public Object compute() {
        return new UpdateEnvInfo();
    }
}
