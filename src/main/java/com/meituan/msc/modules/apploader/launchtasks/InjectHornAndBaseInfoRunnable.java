/*
 * Injects the service horn config and the device base info into the JS engine as globals. It runs
 * on the single-thread executor that InjectHornAndBaseInfoTask creates. Every path completes the
 * future with null: injecting, skipping for a missing module or service, the non-JSI case, or a
 * caught exception. So the task's future never completes exceptionally. The finally block shuts
 * down that executor once this single run ends.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.utils.ScreenScaleUtils;
import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.meituan.msc.modules.apploader.AppLoaderModule;
import com.meituan.msc.modules.engine.BaseJSEngineServiceModule;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ServiceInstance;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class InjectHornAndBaseInfoRunnable implements Runnable {

    public final InjectHornAndBaseInfoTask task;
    public final CompletableFuture future;
    public final ExecutorService executor;

    public InjectHornAndBaseInfoRunnable(InjectHornAndBaseInfoTask task, CompletableFuture future,
            ExecutorService executor) {
        this.task = task;
        this.future = future;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            AppLoaderModule appLoader = task.engine.getModule(AppLoaderModule.class);
            if (appLoader == null) {
                future.complete(null);
                return;
            }

            JSONObject jsonObject = appLoader.getHornConfig("service");
            Object deviceInfoObj = appLoader.baseInfo();

            // With dip scaling on, a scale factor of 1 is added to the device info before
            // injection, and the result is logged.
            if (task.engine.enableDipScale) {
                deviceInfoObj = ScreenScaleUtils.addDipScaleFactorToInfo(deviceInfoObj, 1f);
                MSCLogger.i("InjectHornAndBaseInfoTask", "service inject dipScaleFactor, _mmpSystemInfo: " + deviceInfoObj.toString());
            }

            WeakReference<ServiceInstance> serviceRef = new WeakReference<>(task.engine.getServiceInstance());
            ServiceInstance service = serviceRef.get();
            if (service == null) {
                future.complete(null);
                return;
            }

            // Injection happens only when the service's JS instance is a CatalystInstanceImpl; any
            // other instance completes without injecting.
            boolean isJsi = service.getJsInstance() instanceof CatalystInstanceImpl;

            if (isJsi) {
                BaseJSEngineServiceModule serviceEngineModule = task.engine
                        .getModule(ServiceEngineModule.class);
                if (serviceEngineModule != null) {
                    // ";1" is appended to each injected JSON text, so {"a":1} is injected as
                    // {"a":1};1.
                    serviceEngineModule.injectGlobalField("__mmpHornConfig",
                            jsonObject.toString() + ";1");
                    serviceEngineModule.injectGlobalField("__mmpSystemInfo",
                            deviceInfoObj.toString() + ";1");
                }
                future.complete(null);
            } else {
                future.complete(null);
            }
        } catch (Exception e) {
            future.complete(null);
        } finally {
            // Runs on every path, early returns included, so the per-task thread is released after
            // its one job.
            executor.shutdown();
        }
    }
}
