/*
 * Launch task that records a data prefetch request for the launched page when the app metadata
 * carries a prefetch config. It reads FetchMetaInfoTask's result from the task context and picks
 * the page path from SetLaunchPathTask or PathCheckTask, depending on the engine's launchPathSet
 * flag. It falls back to the metadata entry path, then stores the record with the mode, launch
 * timestamp and force flag in PrefetchDataStore. It returns an already completed future, so a
 * missing config, store or task does not fail the launch.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.aov_task.task.Task;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.dataprefetch.PrefetchDataStore;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

public final class DataPrefetchTask extends LaunchTaskBase<Void> {
    public MSCEngine engine;
    /**
     * Launch start time, stored with the prefetch record.
     */
    public long timestamp;
    public boolean forceFetch;
    public int mode;

    public DataPrefetchTask(@NonNull MSCEngine engine, int mode, long launchStartTimeStamp, boolean forceFetch) {
        super("DataPrefetchTask");
        this.engine = engine;
        this.mode = mode;
        this.timestamp = launchStartTimeStamp;
        this.forceFetch = forceFetch;
    }

    @Override
    public final CompletableFuture<Void> execute(TaskContext ctx) {
        Task<?> appMetaInfoTask = ctx.findTaskByClass(FetchMetaInfoTask.class);
        AppMetaInfo appMetaInfo = appMetaInfoTask == null ? null : ctx.getResult((FetchMetaInfoTask) appMetaInfoTask);
        if (appMetaInfo != null && appMetaInfo.getPrefetchConfig() != null) {
            PrefetchDataStore dataStore = engine.getModule(PrefetchDataStore.class);
            if (dataStore != null) {
                String pagePath = null;
                // launchPathSet decides which earlier task's result holds the page path; each
                // lookup is null-checked because that task may be absent from the context.
                if (engine.launchPathSet) {
                    Task<?> setLaunchPathTask = ctx.findTaskByClass(SetLaunchPathTask.class);
                    pagePath = setLaunchPathTask == null ? null : ctx.getResult((SetLaunchPathTask) setLaunchPathTask);
                } else {
                    Task<?> pathCheckTask = ctx.findTaskByClass(PathCheckTask.class);
                    pagePath = pathCheckTask == null ? null : ctx.getResult((PathCheckTask) pathCheckTask);
                }
                // Covers both a missing task and an empty result; for example, a launch with no
                // explicit page records the metadata entry path.
                if (TextUtils.isEmpty(pagePath)) {
                    pagePath = appMetaInfo.getEntryPath();
                }
                dataStore.saveRecord(pagePath, mode, timestamp, forceFetch);
            }
        }
        return CompletableFuture.completedFuture(null);
    }
}
