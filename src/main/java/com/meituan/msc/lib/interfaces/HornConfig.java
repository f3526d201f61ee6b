package com.meituan.msc.lib.interfaces;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * A typed Horn config: the JSON delivered for the key is parsed into the config class. Until a
 * config arrives, getCurrentConfig returns the class's defaults. The key is registered with Horn
 * on the first read, with the query getHornQuery returns.
 */
public abstract class HornConfig<T> {

    public final String hornKey;
    public final Class<T> configClass;
    public volatile T config;
    public volatile boolean registered;

    public HornConfig(String hornKey, Class<T> configClass) {
        this.hornKey = hornKey;
        this.configClass = configClass;
        try {
            this.config = configClass.newInstance();
        } catch (Exception e) {
            MSCLogger.e("HornConfig", "cannot create default config of " + hornKey, e);
        }
    }

    public T getCurrentConfig() {
        if (!registered) {
            synchronized (this) {
                if (!registered) {
                    registered = true;
                    Horn.register(hornKey, (present, content) -> {
                        if (present) {
                            onConfigReceived(content);
                        }
                    }, getHornQuery());
                }
            }
        }
        return config;
    }

    public Map<String, Object> getHornQuery() {
        return new HashMap<>();
    }

    /** Applies a config delivered by Horn; an empty one is ignored. */
    public void onConfigReceived(String rawConfig) {
        if (TextUtils.isEmpty(rawConfig)) {
            return;
        }
        updateConfig(parseConfig(rawConfig));
    }

    /** The config the JSON holds; null when it is not valid JSON of the config class. */
    public T parseConfig(String rawConfig) {
        try {
            return new Gson().fromJson(rawConfig, configClass);
        } catch (RuntimeException e) {
            MSCLogger.e("HornConfig", "invalid config of " + hornKey, e);
            return null;
        }
    }

    /** A null config leaves the current one. */
    public void updateConfig(T newConfig) {
        if (newConfig != null) {
            this.config = newConfig;
        }
    }
}
