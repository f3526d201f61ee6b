package com.sankuai.xm.im.utils;

/** Reads the IM SDK's settings file, the one {@link IMSharedPreferences} writes. */
public final class PrefsManager {
    private static final PrefsManager INSTANCE = new PrefsManager();

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    public long getLong(String key, long defaultValue) {
        return IMSharedPreferences.Holder.INSTANCE.getLong(key, defaultValue);
    }
}
