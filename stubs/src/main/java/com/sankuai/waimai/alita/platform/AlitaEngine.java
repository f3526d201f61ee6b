// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt). It keeps the host's
// parameters, announces its start with the "alita_init" event under the key "alita", runs each
// business's own init task and keeps its config; at its init it registers its JS modules
// (JsModuleProvider) in the module registry, where scripts look them up by name. The JS rule
// runtime is not here, so starting a business answers -1 and no rule ever runs.
package com.sankuai.waimai.alita.platform;

import android.content.Context;

import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.event.AlitaRealTimeEventCenter;
import com.sankuai.waimai.alita.core.jsexecutor.HybridPrePosedCashierConfigManager;
import com.sankuai.waimai.alita.platform.init.InitConfig;
import com.sankuai.waimai.alita.platform.init.InitParams;

import com.sankuai.waimai.alita.core.event.autorunner.AutoRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AlitaEngine {
    private static final AlitaEngine INSTANCE = new AlitaEngine();
    private volatile boolean initialized;
    private volatile InitParams initParams;
    private final Map<String, InitConfig> bizConfigs = new ConcurrentHashMap<>();
    public final SessionManager sessionManager = new SessionManager();
    /** The state of the last bundle update check (AlitaCheckUpdateStatus). */
    public static final CheckUpdateState checkUpdateState = new CheckUpdateState();

    /** Holds one update-check state. */
    public static final class CheckUpdateState {
        private volatile int state;

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /** Told when a business has started (code 0) or could not (code and message). */
    public interface PlatformCallback {
        void onComplete(String biz, int code, String msg);
    }

    /** Told whether the engine is ready. */
    public interface InitCallback {
        void notifyReady(boolean ready);
    }

    /** The current session's id. */
    public static String getMsid() {
        return getInstance().sessionManager.currentSession;
    }

    public static AlitaEngine getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public InitParams getInitParams() {
        return initParams;
    }

    public void init(Context context, InitParams params, InitCallback callback) {
        this.initParams = params;
        this.initialized = true;
        HybridPrePosedCashierConfigManager.getInstance().registerAllModules(Collections.singletonList(new JsModuleProvider()));
        AlitaRealTimeEventCenter.getInstance().writeAlitaCustomEvent("alita", AlitaEvent.Builder.create("alita_init").setBiz("alita").build());
        if (callback != null) {
            callback.notifyReady(true);
        }
    }

    public void startBiz(InitConfig config, PlatformCallback callback) {
        if (config == null || config.getBiz() == null) {
            if (callback != null) {
                callback.onComplete(null, -2, "no business given");
            }
            return;
        }
        bizConfigs.put(config.getBiz(), config);
        if (config.getInitTask() != null) {
            config.getInitTask().execute();
        }
        if (callback != null) {
            callback.onComplete(config.getBiz(), -1, "alita rule runtime not available");
        }
    }

    /** Starts the business that the config names, like startBiz. */
    public void init(InitConfig config, PlatformCallback callback) {
        startBiz(config, callback);
    }

    /** Starts a known business again, running its init task; an unknown one is ignored. */
    public void update(String biz) {
        InitConfig config = biz == null ? null : bizConfigs.get(biz);
        if (config != null) {
            startBiz(config, null);
        }
    }

    /** Forgets a business; a later update of it does nothing. */
    public void stopBiz(String biz) {
        if (biz != null) {
            bizConfigs.remove(biz);
        }
    }

    /** Hands the bundles of a kind to the runner, which keeps them for loading. */
    public static void loadBundles(AlitaEngine engine, String key, List<String> bundles) {
        for (String name : bundles) {
            if (name != null && !name.isEmpty()) {
                AutoRunner.getInstance().addBundle(key, name);
            }
        }
    }

    public static void unloadBundles(AlitaEngine engine, String key, List<String> bundles) {
        for (String name : bundles) {
            AutoRunner.getInstance().removeBundle(key, name);
        }
    }

    public static void loadBundleList(AlitaEngine engine, String key, List<String> bundles) {
        loadBundles(engine, key, bundles);
    }

    public static void deleteBundleList(AlitaEngine engine, String key, List<String> bundles) {
        unloadBundles(engine, key, bundles);
    }
}
