package com.meituan.retail.c.android.app;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;

import org.json.JSONObject;

/**
 * The app's online switches: one JSON object that the config service (Horn) keeps under
 * "retail_app_config"; a key that is absent, or a config not fetched yet, gives the default.
 */
public final class ConfigManager {
    static final String HORN_KEY = "retail_app_config";
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private JSONObject config() {
        String cached = Horn.accessCache(HORN_KEY);
        if (TextUtils.isEmpty(cached)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(cached);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return config().optBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return config().optString(key, defaultValue);
    }
}
