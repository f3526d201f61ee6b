// Stand-in for the verification (Yoda) SDK's plugin registry, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.plugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugins a host registers with the verification SDK. Without a registered net-env plugin the
 * production environment (1) is reported. The verification pages' base URL comes from the system
 * property "yoda.baseUrl" (default: this machine).
 */
public final class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    private static final NetEnvPlugin PRODUCTION = new NetEnvPlugin() {
        @Override
        public int getNetEnv() {
            return 1;
        }
    };

    private volatile NetEnvPlugin netEnvPlugin;
    private volatile FingerprintPlugin fingerprintPlugin;
    private final List<Object> faceDetectionListeners = new CopyOnWriteArrayList<>();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * A host's call off the production network before it registers its own plugins: drops the
     * net-env plugin registered before, so production is reported until the host's one comes.
     */
    public PluginManager a() {
        netEnvPlugin = null;
        return this;
    }

    public void registerNetEnvPlugin(NetEnvPlugin plugin) {
        netEnvPlugin = plugin;
    }

    public void registerPlugin(NetEnvPlugin plugin) {
        registerNetEnvPlugin(plugin);
    }

    public void registerFingerprintPlugin(FingerprintPlugin plugin) {
        fingerprintPlugin = plugin;
    }

    public NetEnvPlugin getNetEnvProvider() {
        NetEnvPlugin plugin = netEnvPlugin;
        return plugin != null ? plugin : PRODUCTION;
    }

    public FingerprintPlugin getFingerprintPlugin() {
        return fingerprintPlugin;
    }

    public List<Object> getFaceDetectionListeners() {
        return faceDetectionListeners;
    }

    /** Base URL of the verification pages, ending in "/". */
    public String getBaseUrl(boolean web) {
        String base = System.getProperty("yoda.baseUrl", "http://localhost/");
        return base.endsWith("/") ? base : base + "/";
    }

    private final List<com.meituan.android.yoda.interfaces.ActionCallback> contextCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A callback run once at registration, and kept for the host's later context changes. */
    public void register(com.meituan.android.yoda.interfaces.ActionCallback callback) {
        contextCallbacks.add(callback);
        callback.onAction();
    }
}
