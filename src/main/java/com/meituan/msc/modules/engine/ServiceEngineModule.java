/*
 * Service module for one app id that owns creation of the JS service engine. When the AB flag
 * allows precreation, attachRuntime starts building the engine on a background executor. Under the
 * module lock it skips if creation is already under way, else sets engineCreating and a fresh
 * engineFuture; startEngine's callback or a thrown exception then completes that future.
 * bindCpuBigCore posts a one-time core binding onto the JS thread, and cachePackageFiles keeps
 * per-package file lists tagged by renderer type.
 */
package com.meituan.msc.modules.engine;

import androidx.annotation.NonNull;

import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.page.render.webview.ExceptionCallback;
import com.meituan.msc.modules.service.IServiceEngine;
import com.meituan.msc.modules.service.MSCEngineStub;
import com.meituan.msc.modules.service.ServiceInstance;

@ModuleName(name = "Service")
public final class ServiceEngineModule extends BaseJSEngineServiceModule {
    public final String appId;

    /**
     * Set before the service instance is even checked, so a call made before it exists still
     * counts and every later call returns at once.
     */
    public boolean cpuBound = false;

    public ServiceEngineModule(ExceptionCallback exceptionCallback, String appId) {
        super(exceptionCallback);
        this.appId = appId;
    }

    @Override
    public final void attachRuntime(@NonNull MSCEngine runtime) {
        super.attachRuntime(runtime);
        if (ABTestFlags.isPreCreateJsEngine(appId)) {
            MSCExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    ServiceEngineModule module = ServiceEngineModule.this;
                    synchronized (module) {
                        if (module.engineCreating) {
                            return;
                        }
                        module.engineCreating = true;
                        module.engineFuture = new CompletableFuture<>();
                    }
                    // startEngine runs outside the lock; a synchronous exception fails the future
                    // so waiters see the error instead of hanging.
                    try {
                        module.startEngine(new EngineCreatedCallback(module));
                    } catch (Exception e) {
                        module.engineFuture.completeExceptionally(e);
                    }
                }
            });
        }
    }

    /**
     * 预建 service 线程绑定大核
     */
    public final void bindCpuBigCore() {
        if (cpuBound) {
            return;
        }

        ServiceInstance innerApp = getServiceInstance();
        cpuBound = true;
        // instanceof also rejects a null catalyst instance; the binding then runs later on the JS
        // thread, not on the caller's.
        if (innerApp != null && innerApp.getCatalystInstance() instanceof CatalystInstanceImpl) {
            CatalystInstanceImpl impl = innerApp.getCatalystInstance();
            innerApp.runOnJsThread(new BindCpuBigCoreRunnable(impl));
        }
    }

    @NonNull
    @Override
    public final IServiceEngine createServiceEngine() {
        return new MSCEngineStub();
    }

    /** Package files the JS engine keeps ready for each renderer type, by package name. */
    public final java.util.Map<String, java.util.Set<String>> cachedPackageFiles = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Keeps the files of the package the pages of that renderer type read, so the engine can hand them
     * out without reading the package again; the JS engine's own cache is not rebuilt here.
     */
    public final void cachePackageFiles(com.meituan.msc.modules.update.bean.PackageInfoWrapper packageInfo,
                                        java.util.HashSet<String> files,
                                        com.meituan.msc.modules.page.render.RendererType type) {
        if (packageInfo == null || files == null) {
            return;
        }
        java.util.Set<String> kept = new java.util.HashSet<>();
        for (String file : files) {
            // Each entry is the type's string, a colon, then the file name; a type printing as T
            // and file a.js give T:a.js.
            kept.add(type + ":" + file);
        }
        // Read, merge and write happen under the map's lock: other types' entries are carried over
        // from the old set, while this type's old entries are replaced wholesale, so a file no
        // longer in files drops out.
        synchronized (cachedPackageFiles) {
            java.util.Set<String> previous = cachedPackageFiles.get(packageInfo.name);
            if (previous != null) {
                for (String entry : previous) {
                    if (!entry.startsWith(type + ":")) {
                        kept.add(entry);
                    }
                }
            }
            cachedPackageFiles.put(packageInfo.name, kept);
        }
    }
}
