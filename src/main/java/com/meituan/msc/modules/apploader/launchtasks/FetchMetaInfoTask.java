package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.apploader.LaunchTask;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

/**
 * The launch's meta info of the app: what the runtime holds (set by a preload or an earlier
 * launch), or null when it holds none; the tasks after it read it from the task context, where it
 * stands as the launch's task (TaskContext.getLaunchTask).
 */
public final class FetchMetaInfoTask extends AsyncLaunchTask<AppMetaInfo> implements LaunchTask {

    @NonNull
    public final MSCEngine engine;

    public FetchMetaInfoTask(@NonNull MSCEngine engine) {
        super("FetchMetaInfoTask");
        this.engine = engine;
    }

    @Override
    public CompletableFuture<AppMetaInfo> executeTask(TaskContext context) {
        MscAppInfo appInfo = engine.getAppInfo();
        return CompletableFuture.completedFuture(appInfo == null ? null : appInfo.getMetaInfo());
    }
}
