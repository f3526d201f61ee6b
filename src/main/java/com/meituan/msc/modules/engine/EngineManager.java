package com.meituan.msc.modules.engine;

import android.text.TextUtils;

import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the live runtimes, one per key (the app id), and the route each launch is bound to.
 * A runtime is reused while it is eligible and created anew otherwise.
 */
public final class EngineManager {

    private static final String TAG = "EngineManager";

    private static final Map<String, MSCEngine> ENGINES = new LinkedHashMap<>();
    private static final Map<String, String> KEEP_ALIVE_REASONS = new HashMap<>();
    private static final Map<String, String> ROUTES = new HashMap<>();

    private static volatile MSCEngine currentRuntime;

    private EngineManager() {
    }

    /**
     * The eligible runtime kept under key, or a new one. forceNew always makes a new runtime;
     * disableCache does too when the kept one has started.
     */
    public static MSCEngine getOrCreateRuntime(String key, String runtimeName, ContainerUrlParams urlParams,
                                               LaunchParams launchParams, boolean bindRoute, boolean disableCache,
                                               boolean forceNew) {
        synchronized (ENGINES) {
            MSCEngine engine = ENGINES.get(key);
            if (engine != null && (forceNew || !engine.isEligible() || (disableCache && engine.isStarted()))) {
                engine.destroy();
                ENGINES.remove(key);
                engine = null;
            }
            if (engine == null) {
                engine = new MSCEngine(key);
                ENGINES.put(key, engine);
            }
            engine.routePath = runtimeName;
            currentRuntime = engine;
            if (bindRoute) {
                ROUTES.put(key, key);
            }
            return engine;
        }
    }

    public static String getKeepAliveReason(String key) {
        synchronized (ENGINES) {
            return KEEP_ALIVE_REASONS.get(key);
        }
    }

    public static void setKeepAliveReason(String key, String reason) {
        synchronized (ENGINES) {
            KEEP_ALIVE_REASONS.put(key, reason);
        }
    }

    /** The runtime the route id (the app id of the launch) is bound to, or null. */
    public static MSCEngine getRuntimeByRouteId(String routeId) {
        synchronized (ENGINES) {
            String key = ROUTES.get(routeId);
            return key == null ? null : ENGINES.get(key);
        }
    }

    public static void clearRoute(String routeId) {
        synchronized (ENGINES) {
            ROUTES.remove(routeId);
        }
    }

    /**
     * True when runtime can be reused. Otherwise a runtime that is still registered but not
     * eligible is put into toDestroy with its reason, and false is returned.
     */
    public static boolean collectDestroyable(MSCEngine runtime, Map<MSCEngine, RuntimeDestroyReason> toDestroy) {
        if (runtime == null) {
            return false;
        }
        if (runtime.isEligible()) {
            return true;
        }
        synchronized (ENGINES) {
            if (ENGINES.get(runtime.getAppId()) == runtime) {
                toDestroy.put(runtime, RuntimeDestroyReason.NOT_USABLE);
            }
        }
        return false;
    }

    public static void destroyRuntimes(Map<MSCEngine, RuntimeDestroyReason> runtimes) {
        for (Map.Entry<MSCEngine, RuntimeDestroyReason> entry : runtimes.entrySet()) {
            destroyRuntime(entry.getKey(), RuntimeDestroyReason.toReasonString(entry.getValue()));
        }
    }

    public static void destroyRuntime(MSCEngine runtime, String reason) {
        if (runtime == null) {
            return;
        }
        MSCLogger.info(TAG, "destroyRuntime", runtime.getAppId(), reason);
        runtime.destroy();
        synchronized (ENGINES) {
            if (currentRuntime == runtime) {
                currentRuntime = null;
            }
            String key = runtime.getAppId();
            if (ENGINES.get(key) == runtime) {
                ENGINES.remove(key);
            }
        }
    }

    /** A login change invalidates every runtime: each one is destroyed. */
    public static void onLoginStatusChanged() {
        for (MSCEngine engine : getEngines()) {
            destroyRuntime(engine, RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.LOGIN_STATUS_CHANGE));
        }
    }

    /** The keys of the runtimes kept now (their storage is in use). */
    public static Set<String> getActiveKeys() {
        synchronized (ENGINES) {
            return new HashSet<>(ENGINES.keySet());
        }
    }

    /** The runtime last handed out for a launch, null before the first. */
    public static MSCEngine getCurrentRuntime() {
        return currentRuntime;
    }

    /**
     * The QuickJS settings changed: runtimes that have not started are dropped, so the next launch
     * creates one with the new settings.
     */
    public static void onQuickJSConfigChanged() {
        for (MSCEngine engine : getEngines()) {
            if (!engine.isStarted()) {
                destroyRuntime(engine, "quickjs_config_changed");
            }
        }
    }

    public static List<MSCEngine> getEngines() {
        synchronized (ENGINES) {
            return new ArrayList<>(ENGINES.values());
        }
    }

    public static int getEngineCount() {
        synchronized (ENGINES) {
            return ENGINES.size();
        }
    }

    public static MSCEngine getEngine(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        synchronized (ENGINES) {
            return ENGINES.get(appId);
        }
    }

    /** Matches the runtimes of one app version: its app id, and its publish id when one is given. */
    public static final class AppVersionMatcher {
        public final String appId;
        public final String publishId;

        public AppVersionMatcher(String appId, String publishId) {
            this.appId = appId;
            this.publishId = publishId;
        }

        public boolean matches(MSCEngine engine) {
            if (engine == null || !android.text.TextUtils.equals(appId, engine.getAppId())) {
                return false;
            }
            return android.text.TextUtils.isEmpty(publishId) || engine.getAppInfo() == null
                    || android.text.TextUtils.equals(publishId, engine.getAppInfo().getPublishId());
        }
    }

    /** Gives the reason a runtime is destroyed for: its version went offline. */
    public static class OfflineDestroyCallback {
        public RuntimeDestroyReason getReason(MSCEngine engine) {
            return RuntimeDestroyReason.BUNDLE_OFFLINE;
        }
    }

    /** Destroys every runtime the matcher matches, for the reason the callback gives. */
    public static void destroyRuntimes(AppVersionMatcher matcher, OfflineDestroyCallback callback) {
        for (MSCEngine engine : getEngines()) {
            if (matcher.matches(engine)) {
                destroyRuntime(engine, RuntimeDestroyReason.toReasonString(callback.getReason(engine)));
            }
        }
    }

    /** How reports name a runtime: its app and its id. */
    public static String getEngineTag(MSCEngine engine) {
        return engine == null ? null : engine.getAppId() + "@" + engine.engineId;
    }

    /** How many runtimes may live at once, preloaded ones included. */
    public static volatile int maxEngineCount = 5;

    /** The runtimes a preload made that no launch has started yet, oldest first. */
    public static ArrayList<MSCEngine> getPreloadedEngines() {
        ArrayList<MSCEngine> preloaded = new ArrayList<>();
        Map<String, String> reasons = com.meituan.msc.modules.preload.PreloadManager.getInstance().bizPreloadReasons;
        for (MSCEngine engine : getEngines()) {
            if (!engine.isStarted() && reasons.containsKey(engine.getAppId())) {
                preloaded.add(engine);
            }
        }
        return preloaded;
    }

    /** How many runtimes are kept alive now (their keep-alive timer runs). */
    /** A page preload is skipped for a runtime that is gone, or for a page the preload config turns off. */
    public static boolean shouldSkipPreload(MSCEngine engine, String pagePath) {
        return engine == null || engine.isDestroyed()
                || com.meituan.msc.modules.preload.MSCHornPreloadConfig.getInstance().isPreloadDisabled(pagePath);
    }

    public static int getKeepAliveCount() {
        int count = 0;
        for (MSCEngine engine : getEngines()) {
            if (engine.keepAliveTimer.isRunning()) {
                count++;
            }
        }
        return count;
    }

    /** Destroys the oldest preloaded runtime that no launch uses, other than exceptAppId's (may be null). */
    public static boolean releaseIdleEngine(String exceptAppId) {
        for (MSCEngine engine : getPreloadedEngines()) {
            if (!android.text.TextUtils.equals(engine.getAppId(), exceptAppId)) {
                destroyRuntime(engine, RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.CLEAN_PRELOAD_APP));
                com.meituan.msc.modules.preload.PreloadManager.getInstance().bizPreloadReasons.remove(engine.getAppId());
                return true;
            }
        }
        return false;
    }
}
