package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * Injects the runtime's base package for InjectBasePkgTask. The runtime runs no scripts here (see
 * MSCEngine), so injecting hands the loaded base package on; with none loaded the task fails.
 */
public final class InjectBasePkgRunnable implements Runnable {

    public final InjectBasePkgTask injectTask;
    public final TaskContext context;
    public final CompletableFuture<PackageInfoWrapper> future;

    public InjectBasePkgRunnable(InjectBasePkgTask injectTask, TaskContext context,
            CompletableFuture<PackageInfoWrapper> future) {
        this.injectTask = injectTask;
        this.context = context;
        this.future = future;
    }

    @Override
    public void run() {
        MscAppInfo appInfo = injectTask.engine.getAppInfo();
        PackageInfoWrapper basePackage = appInfo != null ? appInfo.getBasePackage() : null;
        if (basePackage == null) {
            future.completeExceptionally(new AppLoadException(104998, "no base package to inject"));
            return;
        }
        future.complete(basePackage);
    }
}
