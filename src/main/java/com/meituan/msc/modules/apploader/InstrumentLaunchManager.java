/*
 * Keeps a process-wide table from route id strings to LaunchInfo records and drives the
 * instrumented launch path. launch gives each request a numeric route id from a shared counter and
 * stamps it into the intent. When the rollback flag allows, it then creates a runtime, registers
 * its LaunchInfo under that id, starts loading through the runtime's AppLoader and may open a
 * container. Other code later reads, clears or removes those records by route id or by runtime.
 */
package com.meituan.msc.modules.apploader;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerPerfTracker;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.RuntimeDestroyReason;
import com.meituan.msc.modules.engine.RuntimeLaunchHelper;
import com.meituan.msc.modules.apploader.launchtasks.InstrumentLaunchTask;
import com.meituan.msc.modules.page.render.webview.WebViewCacheManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.metainfo.MetaInfoManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class InstrumentLaunchManager {
    /**
     * The map is raw-typed, so every read casts the value back to LaunchInfo. Because the map is
     * concurrent, lookups and removals can run from any thread.
     */
    public ConcurrentHashMap launchInfoMap = new ConcurrentHashMap<>();
    public static InstrumentLaunchManager instance;
    /**
     * The counter is shared across all instances and starts at 1, so the first route id handed out
     * is "1".
     */
    public static AtomicInteger routeIdCounter = new AtomicInteger(1);

    /**
     * Creates the single instance lazily while holding the class lock, so concurrent first callers
     * all receive the same object.
     */
    public static InstrumentLaunchManager getInstance() {
        synchronized (InstrumentLaunchManager.class) {
            if (instance == null) {
                synchronized (InstrumentLaunchManager.class) {
                    if (instance == null) {
                        instance = new InstrumentLaunchManager();
                    }
                }
            }
            return instance;
        }
    }

    public final void addLaunchInfo(String routeId, LaunchInfo launchInfo) {
        // A null or empty route id is dropped silently. A repeated id replaces the earlier record.
        if (!TextUtils.isEmpty(routeId)) {
            launchInfoMap.put(routeId, launchInfo);
        }
    }

    public final LaunchInfo getLaunchInfo(String routeId) {
        if (TextUtils.isEmpty(routeId)) {
            return null;
        }
        return (LaunchInfo) launchInfoMap.get(routeId);
    }

    /**
     * Returns the recorded runtime only if EngineManager.collectDestroyable returns true for it.
     * Otherwise any runtimes it collected with destroy reasons are destroyed here and null is
     * returned. Null is also returned for an empty id, an unknown id, or a record whose runtime
     * was cleared.
     */
    public final MSCEngine getRuntime(String routeId) {
        if (TextUtils.isEmpty(routeId)) {
            return null;
        }
        LaunchInfo launchInfo = (LaunchInfo) launchInfoMap.get(routeId);
        if (launchInfo == null) {
            MSCLogger.info(TAG, "return lanchInfo is null, routeId " + routeId);
            return null;
        }
        MSCEngine runtime = launchInfo.getRuntime();
        if (runtime == null) {
            MSCLogger.info(TAG, "launchInfoMap is not exist");
            return null;
        } else {
            HashMap<MSCEngine, RuntimeDestroyReason> runtimeDestroyReasonHashMap = new HashMap<>();
            if (EngineManager.collectDestroyable(runtime, runtimeDestroyReasonHashMap)) {
                return runtime;
            } else {
                if (!runtimeDestroyReasonHashMap.isEmpty()) {
                    EngineManager.destroyRuntimes(runtimeDestroyReasonHashMap);
                }
            }
        }
        return null;
    }

    /**
     * Matches records by runtime identity and clears their task, params and runtime, but leaves
     * the entries in the map. getLaunchInfo still finds such an entry, while getRuntime returns
     * null for it. Exceptions are logged and not rethrown.
     */
    public final void removeLaunchInfoByRuntime(MSCEngine runtime) {
        if (runtime == null) {
            return;
        }
        try {
            MSCLogger.info(TAG, "removeLaunchInfo runtime " + runtime);
            Set<Map.Entry<Object, Object>> entrySet = launchInfoMap.entrySet();
            for (Map.Entry<Object, Object> entry : entrySet) {
                LaunchInfo launchInfo = (LaunchInfo) entry.getValue();
                if (launchInfo != null && launchInfo.getRuntime() == runtime) {
                    launchInfo.setLaunchTask(null);
                    launchInfo.setLaunchParams(null);
                    launchInfo.setContainerParams(null);
                    launchInfo.setRuntime(null);
                }
            }
        } catch (Exception e) {
            MSCLogger.error(TAG, "removeLaunchInfo exception", e);
        }
    }

    public final void removeLaunchInfo(String routeId) {
        MSCLogger.info(TAG, "removeLaunchInfo " + routeId);
        if (!TextUtils.isEmpty(routeId) && launchInfoMap != null && launchInfoMap.containsKey(routeId)) {
            launchInfoMap.remove(routeId);
        }
    }

    /**
     * getAndIncrement returns the value before incrementing. The first call yields 1, the next 2,
     * and so on across all threads.
     */
    static public int nextRouteId() {
        return routeIdCounter.getAndIncrement();
    }

    public final void launch(Context context, Intent intent) {
        int newId = nextRouteId();
        String routeId = String.valueOf(newId);
        // Stamps the route id into the intent before the same intent is passed to openContainer
        // below.
        intent.putExtra("mscInnerRouteId", routeId);
        long now = System.currentTimeMillis();
        ContainerPerfTracker.startSession(routeId, now);
        ContainerPerfTracker.reportAppStatus(routeId, null);
        String appId = ContainerController.getAppId(intent);
        // Route cleanup runs on the executor, so it may finish after the launch below has begun.
        if (ABTestFlags.isLaunchPausePreload()) {
            MSCExecutors.submit(new RouteCleanupTask(appId));
        }
        // Only with this flag does the manager build the runtime itself. Otherwise it just queues
        // StartLaunchTask when the preload flag is set.
        if (MSCHornRollbackConfig.isCommonAbTestFlagR()) {
            final String targetPath = IntentParamUtils.getStringParam(intent, "targetPath");
            LaunchParams launchParams = new LaunchParams(intent);
            boolean disableReuseAny = intent.getBooleanExtra("disableReuseAny", false);
            MSCEnvHelper.ensureFullInited();
            MSCLogger.info(TAG, "instrument routeId ", routeId);
            // Parses back the same number formatted above, for example "7" becomes 7.
            int runtimeRouteId = Integer.parseInt(routeId);
            LaunchInfo launchInfo = new LaunchInfo();
            launchInfo.setStartTime(now);
            launchInfo.startElapsedTime = SystemClock.elapsedRealtime();
            launchInfo.setUri(intent.getData());
            ContainerUrlParams containerUrlParams = new ContainerUrlParams(intent);
            boolean externalApp = IntentParamUtils.getBooleanParam(intent, "externalApp", false);
            launchInfo.startTimeMillis = System.currentTimeMillis();
            MetaInfoManager.getInstance().recordLaunch(null, appId, containerUrlParams.getMinBuildId(), launchParams);
            MSCEngine runtime = RuntimeLaunchHelper.createRuntime(appId, targetPath, containerUrlParams, launchParams, disableReuseAny, externalApp);
            runtime.getRuntimeContext().setExternalAppFlag(externalApp);
            launchInfo.setRuntime(runtime);
            InstrumentLaunchTask launchTask = new InstrumentLaunchTask();
            launchInfo.setLaunchTask(launchTask);
            launchInfo.isInstrumentLaunch = true;
            // Registered before startLaunch and openContainer, so the record exists under this
            // route id while loading runs.
            addLaunchInfo(routeId, launchInfo);

            boolean disablePrefetch = IntentParamUtils.getBooleanParam(intent, "disablePrefetch", false);
            NavigationOptions.Builder builder = new NavigationOptions.Builder();
            builder.setDisablePrefetch(disablePrefetch);
            builder.setExternalApp(externalApp);
            NavigationOptions navigationOptions = builder.build();

            String ignoreRouteMappingOpt = IntentParamUtils.getStringParam(intent, "__ignoreRouteMapping");
            // Only the exact value "persist" enables reuse. A missing parameter or any other
            // value, such as "true", gives false.
            boolean reuseRouteMapping = ignoreRouteMappingOpt != null && ignoreRouteMappingOpt.equals("persist");
            AppLoader appLoader = runtime.getService(AppLoader.class);
            appLoader.startLaunch(targetPath, launchTask, runtimeRouteId, System.currentTimeMillis(), reuseRouteMapping, navigationOptions);
            // A container is opened only when the runtime reports needing one. Otherwise only the
            // AppLoader launch above runs.
            if (runtime.needsContainer) {
                ContainerController.openContainer(context, intent, runtime, appId, targetPath, WebViewCacheManager.WebViewCreateScene.CREATE_AT_ROUTE);
            }
        } else {
            if (ABTestFlags.isLaunchPausePreload()) {
                MSCExecutors.submit(new StartLaunchTask(appId));
            }
        }
    }

    private static final String TAG = "InstrumentLaunchManager";
}
