/*
 * Starts base-package injection by giving an InjectBasePkgRunnable this task, the context and a
 * new future, then returns that future without completing it here. A/B flags decide where the
 * runnable runs: on a pool thread when flag A is on, or when flag B is on and the service instance
 * exists and reports ready; otherwise it runs on the calling thread.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.BaseTask;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.service.ServiceInstance;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public final class InjectBasePkgTask extends BaseTask<PackageInfoWrapper> {
    public MSCEngine engine;

    /**
     * Joins the class name with this object's identity hash in hex, in the form
     * "InjectBasePkgTask@1a2b3c", so log lines from separate instances can be told apart.
     */
    public final String tag = "InjectBasePkgTask@" + Integer.toHexString(hashCode());

    public InjectBasePkgTask(@NonNull MSCEngine engine) {
        super("InjectBasePackage");
        this.engine = engine;
    }


    @Override
    public final CompletableFuture<PackageInfoWrapper> execute(final TaskContext taskContext) {
        final CompletableFuture<PackageInfoWrapper> future = new CompletableFuture<>();
        Runnable command = new InjectBasePkgRunnable(this, taskContext, future);
        ServiceInstance serviceInstance = engine
                .getModule(com.meituan.msc.modules.engine.ServiceEngineModule.class).getServiceInstance();
        final boolean enableInjectOpt = ABTestFlags.isInjectPkgSubThreadA() ||
                (ABTestFlags.isInjectPkgSubThreadB() && serviceInstance != null
                        && serviceInstance.isReady());
        // Run inline, the command finishes before the future is returned; sent to the pool, the
        // future may still be pending when execute returns.
        if (enableInjectOpt) {
            MSCExecutors.execute(command);
        } else {
            command.run();
        }
        return future;
    }
}
