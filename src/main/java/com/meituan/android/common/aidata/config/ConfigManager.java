package com.meituan.android.common.aidata.config;

/**
 * Process-wide switches and limits of the data engine, with their defaults until a remote config
 * sets them.
 */
public final class ConfigManager {

    public static volatile ConfigManager instance;

    /** Seconds a task waits for its dependencies; zero or less means no wait. */
    public long resourceMaxWaitDuration = 10;

    public boolean enableJsTaskTimeoutFix = true;

    public volatile String unionId;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public final long downloadResourceMaxWaitDuration() {
        return resourceMaxWaitDuration;
    }

    public final boolean isEnableJsTaskTimeoutFix() {
        return enableJsTaskTimeoutFix;
    }

    public final String getUnionId() {
        return unionId;
    }
}
