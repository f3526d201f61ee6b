package com.brirotix.impl;

import android.text.TextUtils;

/**
 * Moved out of the grab-bag PassportUtils (its statics now named by class): nothing calls it, and
 * its fallback DefaultConfig.get(42) reads the maker's hidden string table, which is not in the
 * tree and is not rebuilt, so it stays out of the build.
 */
public final class ConfigCd {
    /**
     * Returns the "cd" entry when it is a non-empty String. A missing or empty value falls back to
     * the default config entry, and so does a non-String value, whose ClassCastException is
     * caught.
     */
    public static String getConfigCd() {
        PassportUtils.loadConfig();
        try {
            String ret = (String) PassportUtils.configCache.get("cd");
            if (!TextUtils.isEmpty(ret)) {
                return ret;
            }
        } catch (Throwable e) {
        }
        return DefaultConfig.get(42);
    }
}
