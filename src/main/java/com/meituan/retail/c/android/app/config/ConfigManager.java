package com.meituan.retail.c.android.app.config;

/** The older name of the app's remote switches: each config is read through RemoteConfig. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfig(String key) {
        return RemoteConfig.getInstance().getString(key);
    }
}
