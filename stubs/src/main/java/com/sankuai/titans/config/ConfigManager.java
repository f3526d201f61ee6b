package com.sankuai.titans.config;

/*
 * Plain stand-in for the remote config of the titans web container (an engine not in this tree):
 * the container's config service can't be had, so each key reads as the caller's default.
 */
public final class ConfigManager {

    private ConfigManager() {
    }

    public static <T> T getConfig(String key, Class<T> type, T defaultValue) {
        return defaultValue;
    }
}
