/*
 * Business-package load task whose path is the SetLaunchPathTask result; the loading itself is
 * done by PackageLoadTask.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 获取业务类型包
 */
public final class FetchBizPackageTask extends PackageLoadTask {

    public FetchBizPackageTask(@NonNull MSCEngine engine, String launchPath) {
        super(engine, "FetchBuzPkgTask", launchPath);
    }

    /**
     * idleTimeOut is forwarded unchanged to PackageLoadTask; both constructors use the same task
     * name.
     */
    public FetchBizPackageTask(@NonNull MSCEngine engine, String launchPath, long idleTimeOut) {
        super(engine, "FetchBuzPkgTask", launchPath, idleTimeOut);
    }

    @Override
    public final String resolvePath(TaskContext context) {
        // Returns null when no SetLaunchPathTask is registered in the context.
        final LaunchTaskBase SetLaunchPath = context.findTaskByClass(SetLaunchPathTask.class);
        return SetLaunchPath != null ? context.getResult((SetLaunchPathTask) SetLaunchPath) : null;
    }
}
