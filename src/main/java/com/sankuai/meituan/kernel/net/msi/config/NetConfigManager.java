/*
 * Lazily creates one process-wide manager whose config starts enabled, with no call factory and no
 * stats.
 */
package com.sankuai.meituan.kernel.net.msi.config;

public final class NetConfigManager {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile NetConfigManager instance;
    public NetConfig config;

    public NetConfigManager() {
        NetConfig netConfig = new NetConfig();
        netConfig.enabled = true;
        netConfig.rawConfig = null;
        netConfig.msiConfig = null;
        config = netConfig;
    }

    public static NetConfigManager getInstance() {
        if (instance == null) {
            synchronized (NetConfigManager.class) {
                // Checked again under the lock so that two threads racing past the first check
                // build only one instance.
                if (instance == null) {
                    instance = new NetConfigManager();
                }
            }
        }
        return instance;
    }

    public final NetConfig getConfig() {
        return config;
    }
}
