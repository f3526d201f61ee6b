package com.meituan.retail.c.android.app.config;

import com.meituan.android.common.horn.Horn;

/** The app's remote switches: each key is a Horn config, read from Horn's cache. */
public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The cached value of the config, "" before Horn has it. */
    public String getString(String key) {
        return Horn.accessCache(key);
    }
}
