/*
 * Loads the base package through the shared BasePackageLoader and exposes the result as this
 * task's future. It records the loader's current load state on the engine and picks a load path:
 * the preset path, or otherwise the app id, and only outside production. The load receives a
 * LoadLatestPackageCallback that completes or fails the future, so the future stays pending until
 * the loader calls back.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;
import com.meituan.msc.util.perf.LegacyPerfTrace;

public final class FetchBasePackageTask extends AsyncLaunchTask<PackageInfoWrapper> {

    /**
     * Used by LoadLatestPackageCallback for its log lines.
     */
    public final String taskTag;

    @NonNull
    public MSCEngine engine;
    /**
     * Replaces the app id as the load path outside production; never used in production.
     */
    public String presetPath;

    public FetchBasePackageTask(@NonNull final MSCEngine engine) {
        super("FetchBasePackage");
        this.taskTag = "FetchBasePkgTask@" + Integer.toHexString(this.hashCode());
        this.engine = engine;

    }

    public final void setPresetPath(String path) {
        this.presetPath = path;
    }

    @Override
    public final CompletableFuture<PackageInfoWrapper> executeTask(TaskContext context) {
        LegacyPerfTrace trace = engine.getLegacyPerfTrace();
        // Captured before the load call, so it reflects the loader state at the moment this task
        // starts.
        engine.basePackageSource = BasePackageLoader.getInstance().loadState;
        final CompletableFuture<PackageInfoWrapper> future = new CompletableFuture<>();
        final AppLoader appLoader = engine.getModule(AppLoader.class);
        String path = null;
        // In production the path stays null and the loader is called with a null path.
        if (!MSCEnvHelper.getEnvInfo().isProdEnv()) {
            if (!TextUtils.isEmpty(presetPath)) {
                path = presetPath;
            } else {
                path = appLoader.getAppId();
                // 线上不依赖appId加载基础包
                if (MSCEnvHelper.getEnvInfo().isProdEnv()) {
                    path = null;
                }
            }
        }

        // Passed to the callback, which uses it as the start of the package's load time and of the
        // reported success duration.
        final long start = System.currentTimeMillis();
        final LoadLatestPackageCallback callback = new LoadLatestPackageCallback(this, start, future, path);
        BasePackageLoader.getInstance().load(trace, engine, path, callback);
        return future;
    }
}
