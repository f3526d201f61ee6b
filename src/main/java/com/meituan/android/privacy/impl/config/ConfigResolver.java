package com.meituan.android.privacy.impl.config;

import android.content.Context;

/**
 * Answers the interfaces layer's config questions (ConfigCenter.resolver) from the stored privacy
 * config.
 */
public final class ConfigResolver {

    public static final class Holder {
        public static final ConfigResolver INSTANCE = new ConfigResolver();
    }

    /** False for a config id the last start found unregistered, so callers use their defaults. */
    public boolean isRegistered(Context context, String configId) {
        ConfigStorage storage = ConfigStorage.getInstance(context);
        storage.preload();
        return !storage.isNotRegistered(configId);
    }
}
