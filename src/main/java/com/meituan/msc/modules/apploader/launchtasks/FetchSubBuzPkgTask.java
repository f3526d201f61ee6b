/*
 * Package-load task whose path is the result of the PathCheckTask in the same task context, or
 * null if no such task is registered; the root route is passed on to the PackageLoadTask base.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.ITask;
import com.meituan.msc.modules.engine.MSCEngine;

public final class FetchSubBuzPkgTask extends PackageLoadTask {

    @Override
    public final String resolvePath(TaskContext params) {
        ITask task = params.findTaskByClass(PathCheckTask.class);
        if (task != null) {
            return params.getResult((PathCheckTask) task);
        }
        return null;
    }

    public FetchSubBuzPkgTask(@NonNull MSCEngine engine, String rootRoute) {
        super(engine, "FetchSubBuzPkgTask", rootRoute);
    }
}
