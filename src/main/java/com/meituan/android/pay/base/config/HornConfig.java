/*
 * Binds one Horn key to a Config, registers that key with Horn once a Config is attached, and
 * applyValue forwards each new, non-empty, successful payload to the Config. Applying a value,
 * refreshing all keys and looking up an instance all lock HornConfig.class, so they never overlap.
 */
package com.meituan.android.pay.base.config;

import android.text.TextUtils;

import com.meituan.android.cashier.common.HornConfigCallback;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.pay.base.utils.cache.ComputingCache;

import java.util.Map;
import java.util.Objects;

public final class HornConfig {
    /**
     * Per-key cache whose factory is the constructor; getInstance reads it under the class lock.
     */
    public static final ComputingCache<String, HornConfig> instances = ComputingCache.of(HornConfig::new);
    public final String key;
    public Config config;
    public volatile String currentValue;

    public HornConfig(String key) {
        this.key = key;
    }

    public final void setConfig(Config config) {
        this.config = config;
        this.registerHorn();
    }

    public final void registerHorn() {
        // Without a Config there is nothing to deliver values to, so registration waits for
        // setConfig and refreshAll skips such keys.
        if (this.config == null) {
            return;
        }
        Map<String, Object> params = PayConfigs.buildParams();
        Horn.register(this.key, new HornConfigCallback(this, 1), params);
    }

    public static void applyValue(HornConfig config, boolean isSuccess, String jsonObject) {
        Objects.requireNonNull(config);
        if (isSuccess && !TextUtils.isEmpty(jsonObject)) {
            synchronized (HornConfig.class) {
                // Only a changed payload reaches updateValue: receiving the same JSON twice calls
                // it once.
                if (!TextUtils.equals(config.currentValue, jsonObject)) {
                    config.currentValue = jsonObject;
                    config.config.updateValue(jsonObject);
                }
            }
        }
    }

    public static synchronized void refreshAll() {
        for (HornConfig config : instances.values()) {
            String key = config.key;
            config.registerHorn();
        }
    }

    public static synchronized HornConfig getInstance(String key) {
        return instances.get(key);
    }
}
