package com.meituan.android.neohybrid.app.base.service;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.neohybrid.protocol.services.ConfigService;

/**
 * The framework's remote config (plugin routes per scene and global plugin switches), kept up to
 * date from its Horn key once init has run.
 */
public final class RequestService implements ConfigService {
    /** The Horn key of the framework's config. */
    public static final String CONFIG_KEY = "neo_framework_config";

    public void init() {
        HornConfigManager.getInstance().registerConfig(CONFIG_KEY, JsonObject.class);
    }

    @Override
    public <T> T getConfig(Class<T> type) {
        return HornConfigManager.getInstance().getConfig(type);
    }
}
