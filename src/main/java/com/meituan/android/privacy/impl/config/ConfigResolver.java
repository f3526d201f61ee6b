package com.meituan.android.privacy.impl.config;

import android.content.Context;

import com.meituan.android.privacy.interfaces.config.ConfigItem;

import java.util.Map;

/**
 * Answers the interfaces layer's config questions (ConfigCenter.resolver) from the stored privacy
 * config.
 */
public final class ConfigResolver {

    public static final class Holder {
        public static final ConfigResolver INSTANCE = new ConfigResolver();
    }

    /** False for a config id the last start found unregistered, so callers use their defaults. */
    /** A rule's item: the file's override of the custom rule first, then the snapshot's. */
    public static ConfigItem resolve(String ruleId, String customRuleId, Map<String, ConfigItem> overrides, ConfigSnapshot snapshot) {
        ConfigItem item = overrides == null ? null : overrides.get(customRuleId);
        if (item != null) {
            return item;
        }
        return snapshot == null ? null : snapshot.find(ruleId, customRuleId);
    }

    public boolean isRegistered(Context context, String configId) {
        ConfigStorage storage = ConfigStorage.getInstance(context);
        storage.preload();
        return !storage.isNotRegistered(configId);
    }
}
