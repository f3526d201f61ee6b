package com.sankuai.meituan.location.core.config;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The location SDK's remote switches (Horn key "location_api_switch", see LocationHorn). Until a
 * config arrives every switch has its default: the engine library may be loaded.
 */
public final class APISwitchConfig {
    private static final APISwitchConfig INSTANCE = new APISwitchConfig();
    private volatile JSONObject config = new JSONObject();

    private APISwitchConfig() {
    }

    public static APISwitchConfig getInstance() {
        return INSTANCE;
    }

    /** Takes a delivered config; an empty or broken one keeps the last. */
    public void update(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            config = new JSONObject(content);
        } catch (Exception ignored) {
            // 配置格式错误时沿用旧配置
        }
    }

    public boolean canLoadSo() {
        return config.optBoolean("load_so", true);
    }
}
