/*
 * Once app meta info is available, schedules a reset and full clear of the engine's
 * PrefetchDataStore on an MSCExecutors thread. It reads the FetchMetaInfoTask result from the
 * context and does nothing when there is no meta info or no prefetch store. Every path returns an
 * already-completed future, so dependents may start while the clear is still running.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.dataprefetch.PrefetchDataStore;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

public final class FetchConfigPackageTask extends AsyncLaunchTask<Void> {

    @NonNull
    public MSCEngine engine;

    public FetchConfigPackageTask(@NonNull MSCEngine engine) {
        super("FetchConfigPkgTask");
        this.engine = engine;

    }

    @Override
    public final CompletableFuture<Void> executeTask(TaskContext context) {
        final LaunchTaskBase<?> fetchMetaInfoTaskBase = context.findTaskByClass(FetchMetaInfoTask.class);
        final AppMetaInfo appMetaInfo = fetchMetaInfoTaskBase != null ? context.getResult((FetchMetaInfoTask) fetchMetaInfoTaskBase) : null;
        if (appMetaInfo == null) {
            // Also taken when FetchMetaInfoTask is not registered in the context.
            return CompletableFuture.completedFuture(null);
        }

        final PrefetchDataStore prefetcher = engine.getModule(PrefetchDataStore.class);
        if (prefetcher == null) {
            return CompletableFuture.completedFuture(null);
        }

        MSCExecutors.execute(new DataPrefetchRunnable(prefetcher));
        return CompletableFuture.completedFuture(null);
    }


}
