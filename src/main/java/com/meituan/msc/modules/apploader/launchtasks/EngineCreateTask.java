/*
 * Runnable that obtains a JS service engine for launch and completes the given future with it.
 * Under the service module's lock it marks the engine as requested and reads any engine creation
 * future already in flight. If one exists, its result or failure is forwarded. Otherwise the
 * module is asked to create an engine, and the creation callback posts an engineCreated event
 * before completing the future. Errors thrown here or by the reused future go to
 * MetricsHelper.handleEngineCreateError.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.BaseJSEngineServiceModule;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.service.EngineCreationObserver;
import com.meituan.msc.modules.service.IServiceEngine;

public final class EngineCreateTask implements Runnable {
    public final MetricsHelper launcher;
    public final CompletableFuture future;

    public EngineCreateTask(MetricsHelper launcher, CompletableFuture future) {
        this.launcher = launcher;
        this.future = future;
    }

    @Override
    public final void run() {
        try {
            launcher.engine.getLoadReporter().recordStage("Pre_V8_Create_M");
            BaseJSEngineServiceModule module = launcher.engine.getModule(ServiceEngineModule.class);
            CompletableFuture createFuture;
            // 若引擎已在创建中，则复用其结果
            synchronized (module) {
                // The flag write and the future read happen in one critical section, so the future
                // seen here matches the moment the request was marked.
                module.engineRequested = true;
                createFuture = module.engineFuture;
            }
            if (createFuture != null) {
                createFuture.thenAccept(future::complete);
                // Failure path of the reused future; LaunchFailureHandler sends exceptions to the
                // same error handler as the catch block below.
                createFuture.exceptionally(new LaunchFailureHandler(this, future));
                launcher.engine.getLoadReporter().recordStage("After_V8_Create_M");
            } else {
                module.createServiceEngine(new EngineCreationObserver() {
                    @Override
                    public final void onEngineCreated(IServiceEngine serviceEngine) {
                        launcher.engine.getEventBus().post("engineCreated", null, null);
                        future.complete(serviceEngine);
                    }
                });

                // Marks when createServiceEngine returned, not when the engine was delivered to
                // the callback.
                launcher.engine.getLoadReporter().recordStage("After_V8_Create_M");
            }
        } catch (Exception e) {
            MetricsHelper.handleEngineCreateError(launcher, future, e);
        }
    }
}
