/*
 * A lazily built singleton: the first getInstance call reads "no_use_db_cache" from ConfigCenter's
 * preferences, and later calls return that instance whatever context they pass.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

/** Common switches of the locate SDK, read once from its config preferences. */
public class CommonConfig {
    private static volatile CommonConfig instance;
    private boolean noUseDbCache;

    private CommonConfig(Context context) {
        // With a null context, or no preferences, the switch stays false and stays cached.
        SharedPreferences sp = context == null ? null : ConfigCenter.getSharePreference(context);
        if (sp != null) {
            noUseDbCache = sp.getBoolean("no_use_db_cache", false);
        }
    }

    public static CommonConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonConfig.class) {
                if (instance == null) {
                    instance = new CommonConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isNoUseDbCache() {
        return noUseDbCache;
    }
}
