/*
 * Holds one process-wide NetworkConfig; setConfig must run before getConfig, which throws a
 * RuntimeException while it is null.
 */
package com.meituan.retail.core.android.network;

public final class NetworkConfigHolder {

    public static NetworkConfig config;

    public static NetworkConfig getConfig() {
        if (config == null) {
            throw new RuntimeException("call initialize first.");
        }
        return config;
    }

    public static void setConfig(NetworkConfig networkConfig) {
        config = networkConfig;
    }
}
