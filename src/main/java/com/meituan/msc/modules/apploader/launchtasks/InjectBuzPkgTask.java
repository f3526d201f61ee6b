/*
 * Launch task that injects the business package. It runs an InjectBuzPkgRunnable with a new future
 * and returns that future, which the runnable settles. The runnable runs on a pool thread when A/B
 * flag A is on, or when flag B is on and the service instance exists and is ready; otherwise it
 * runs synchronously inside execute.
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

public final class InjectBuzPkgTask extends BaseTask<Void> {

    /**
     * Read by InjectBuzPkgRunnable for its modules, event bus, app id and preload strategy.
     */
    public final MSCEngine engine;

    public InjectBuzPkgTask(@NonNull MSCEngine engine) {
        super("InjectBuzPkgTask");
        this.engine = engine;
    }


    @Override
    public final CompletableFuture<Void> execute(final TaskContext taskContext) {
        final CompletableFuture<Void> future = new CompletableFuture<>();
        Runnable command = new InjectBuzPkgRunnable(this, taskContext, future);
        ServiceInstance serviceInstance = engine
                .getModule(com.meituan.msc.modules.engine.ServiceEngineModule.class).getServiceInstance();
        final boolean enableInjectOpt = ABTestFlags.isInjectPkgSubThreadA() ||
                (ABTestFlags.isInjectPkgSubThreadB() && serviceInstance != null
                        && serviceInstance.isReady());
        if (enableInjectOpt) {
            MSCExecutors.execute(command);
        } else {
            command.run();
        }
        return future;
    }

}
