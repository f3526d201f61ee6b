/*
 * A singleton read on first use through the SDK's own context; the filter defaults to on, both
 * before reading and when the key is absent.
 */
package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

/** Whether coordinates are filtered out of the locate SDK's reports, read from its config preferences. */
public class LatlngPassbackConfig {
    private static volatile LatlngPassbackConfig instance;
    public boolean babelFilter = true;

    private LatlngPassbackConfig() {
        SharedPreferences sp = ConfigCenter.getSharePreference();
        // If the SDK has no context yet at the first call, the default true is cached for good.
        if (sp != null) {
            babelFilter = sp.getBoolean("latlng_passback_babel_filter", true);
        }
    }

    public static LatlngPassbackConfig getInstance() {
        if (instance == null) {
            synchronized (LatlngPassbackConfig.class) {
                if (instance == null) {
                    instance = new LatlngPassbackConfig();
                }
            }
        }
        return instance;
    }
}
