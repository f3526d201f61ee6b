/*
 * Resolves the final launch route from the path that SetLaunchPathTask produced in the same task
 * context. The result falls back to defaultPath, and then to the config's entry path, whenever
 * AppConfigModule reports no page for the earlier candidate. The original and chosen paths are
 * recorded in PrefetchDataStore under requestId when the engine has that module. The chosen path
 * is returned as an already completed future, so no waiting happens despite the async task type.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.dataprefetch.PrefetchDataStore;
import com.meituan.msc.modules.update.AppConfigModule;

/**
 * 启动路由修正任务
 * 输入路由为空、不存在、启动路由不具备加载能力时，替换为默认入口路由
 */
public final class PathCheckTask extends AsyncLaunchTask<String> {
    public final MSCEngine engine;
    public final String defaultPath;
    public final AppConfigModule configModule;
    /**
     * Key under which the original and final paths are recorded in PrefetchDataStore.
     */
    public int requestId;

    public PathCheckTask(MSCEngine engine, int requestId, String defaultPath, AppConfigModule configModule) {
        super("PathCheckTask");
        this.engine = engine;
        this.requestId = requestId;
        this.defaultPath = defaultPath;
        this.configModule = configModule;
    }

    @Override
    public final CompletableFuture<String> executeTask(TaskContext taskContext) {
        LaunchTaskBase<?> setLaunchPathTask = taskContext.findTaskByClass(SetLaunchPathTask.class);
        // Stays null when no SetLaunchPathTask is registered in the context, leaving the choice to
        // the fallback chain below.
        String path = null;
        if (setLaunchPathTask != null) {
            path = taskContext.getResult((SetLaunchPathTask) setLaunchPathTask);
        }

        String finalPath;
        if (configModule.hasPage(path)) {
            finalPath = path;
        } else if (configModule.hasPage(defaultPath)) {
            finalPath = defaultPath;
        } else {
            finalPath = configModule.getEntryPath();
        }

        PrefetchDataStore prefetchDataStore = engine.getModule(PrefetchDataStore.class);
        if (prefetchDataStore != null) {
            prefetchDataStore.insertRecord(requestId, path, finalPath);
        }
        return CompletableFuture.completedFuture(finalPath);
    }
}
