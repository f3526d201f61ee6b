/*
 * Keeps the one shared encryption config, which is created on the first getInstance call through
 * the holder class. The constructor reads the cached JSON from preferences, parses it with Gson,
 * and falls back to TTEConfig.defaultConfig when parsing yields null. updateConfig skips empty
 * JSON and JSON identical to the last string seen. On a successful parse it replaces the config,
 * reports the switch value to TteCipherUtils and caches the JSON. A failed parse keeps the
 * previous config.
 */
package com.meituan.retail.android.tte;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.TteCipherUtils;

/**
 * 管理 TTE 加密配置: 从本地缓存读取, 收到新配置时解析并缓存
 */
public final class TTEConfigManager {
    /**
     * This is the last JSON string received, stored even when it failed to parse, so sending the
     * same bad string again is skipped by the equality check.
     */
    public String configJson;
    public TTEConfig config;
    private static final String PREFERENCE_NAME = "retail_v_tte";
    private static final String JSON_KEY = "config";
    private static final String TAG = "retail_tte";


    public TTEConfigManager() {
        this.config = null;
        this.configJson = "";

        // 从本地初始化config配置
        initConfig();
    }

    private void initConfig() {
        // 从本地获取配置解析, 解析出来即为成功
        String json = PreferenceStore.getInstance(PREFERENCE_NAME).getString(JSON_KEY, "");
        // With nothing cached the string is empty, and Gson returns null for empty input, so the
        // default config is used.
        TTEConfig config = parseConfig(json);
        this.configJson = json;
        LogUtils3.logInfo(TAG, "read from local. cache json is:" + json);
        if (config != null) {
            LogUtils3.logInfo(TAG, "read from local. init config success " + "config is:" + config.toString());
            this.config = config;
        } else {
            // 使用内部的默认config即可
            this.config = TTEConfig.defaultConfig();
        }

        // Runs after both branches, so the switch value is reported whether the config came from
        // the cache or from the defaults.
        TteCipherUtils.reportEncryptSwitch(this.config.encryptSwitch);
    }

    // 解析失败时返回 null
    public final TTEConfig parseConfig(String json) {
        TTEConfig config = null;
        try {
            // Valid JSON with missing keys still yields a config; for example, "{}" gives switch 0
            // and null lists.
            config = GsonHolder.getGson().fromJson(json, TTEConfig.class);
        } catch (JsonParseException e) {
            LogUtils3.logErrorWithCause(TAG, "getTteConfig error jsonStr is: " + json, e);
        }

        return config;
    }

    public final void updateConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            LogUtils3.logInfo(TAG, "no need update. json is empty");
            return;
        }

        if (TextUtils.equals(json, this.configJson)) {
            LogUtils3.logInfo(TAG, "no need update. json is same with current");
            return;
        }

        // This is stored before parsing, so an unparsable string counts as already seen.
        this.configJson = json;
        TTEConfig config = parseConfig(json);
        // Only a non-null result replaces the config and is cached, which keeps getConfig non-null
        // after construction.
        if (config != null) {
            this.config = config;
            TteCipherUtils.reportEncryptSwitch(config.encryptSwitch);
            LogUtils3.logInfo(TAG, "update call config update success " + "config is:" + config.toString());

            // 在解析成功的时候缓存config
            PreferenceStore.getInstance(PREFERENCE_NAME).putString(JSON_KEY, json);
        }
    }

    public static TTEConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final class SingletonHolder {
        /**
         * The JVM initializes the holder class once, on first access, which makes creating the
         * instance thread-safe without locking.
         */
        public static TTEConfigManager INSTANCE = new TTEConfigManager();
    }

    @NonNull
    public final TTEConfig getConfig() {
        return config;
    }
}
