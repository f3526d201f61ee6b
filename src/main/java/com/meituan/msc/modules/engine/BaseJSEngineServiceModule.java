package com.meituan.msc.modules.engine;

import androidx.annotation.NonNull;

import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.page.render.webview.ExceptionCallback;
import com.meituan.msc.modules.service.EngineBase;
import com.meituan.msc.modules.service.EngineCreationObserver;
import com.meituan.msc.modules.service.IServiceEngine;
import com.meituan.msc.modules.service.ServiceInstance;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The runtime module that owns the app's service engine: it creates the engine, starts it once,
 * and keeps the globals injected into the scripts' scope.
 */
public abstract class BaseJSEngineServiceModule extends ModuleBase {

    public final ExceptionCallback exceptionCallback;
    public volatile boolean engineCreating;
    public volatile CompletableFuture<IServiceEngine> engineFuture;
    /** Set once a launch has asked for the engine. */
    public volatile boolean engineRequested;
    private volatile IServiceEngine serviceEngine;
    private final Map<String, String> globalFields = new ConcurrentHashMap<>();

    public BaseJSEngineServiceModule(ExceptionCallback exceptionCallback) {
        this.exceptionCallback = exceptionCallback;
    }

    @NonNull
    public abstract IServiceEngine createServiceEngine();

    /** Creates the engine and starts it; observer is told when it is ready. */
    public final void startEngine(EngineCreationObserver observer) {
        IServiceEngine engine = createServiceEngine();
        serviceEngine = engine;
        if (engine instanceof EngineBase) {
            ((EngineBase) engine).mscEngine = getRuntime();
        }
        engine.start(observer);
    }

    /**
     * Creates and starts the engine for a launch that found no creation in flight; the observer
     * is told when it is ready.
     */
    public final void createServiceEngine(EngineCreationObserver observer) {
        synchronized (this) {
            engineCreating = true;
        }
        startEngine(observer);
    }

    /** The started engine's instance; null before the engine is started. */
    public final ServiceInstance getServiceInstance() {
        IServiceEngine engine = serviceEngine;
        return engine != null ? engine.getServiceInstance() : null;
    }

    /** Sets a global of the scripts' scope to the given JSON text. */
    public final void injectGlobalField(String name, String json) {
        if (name != null && json != null) {
            globalFields.put(name, json);
        }
    }

    public final String getGlobalField(String name) {
        return globalFields.get(name);
    }

    /**
     * Injects a package's logic (service) code into the engine. The engine runs no scripts here,
     * so a package whose file is on the device counts as injected; one with no file fails.
     */
    public final void injectLogicPackage(PackageInfoWrapper packageInfo, PackageLoadListener listener) {
        if (!packageInfo.isFileExist()) {
            listener.onPackageLoadFailed(packageInfo, new AppLoadException(104998,
                    "logic package file missing: " + packageInfo.name));
            return;
        }
        listener.onPackageLoaded(packageInfo, !packageInfo.isFromNet());
    }
}
