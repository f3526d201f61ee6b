package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

/** Wifi switches of the locate SDK, read once from its config preferences. */
public class WifiConfig {
    private static volatile WifiConfig instance;
    private boolean newWifiStrategy;
    private boolean usedWiFiSimilarByModel;

    private WifiConfig(Context context) {
        SharedPreferences sp = context == null ? null : ConfigCenter.getSharePreference(context);
        if (sp != null) {
            newWifiStrategy = sp.getBoolean("new_wifi_strategy", false);
            usedWiFiSimilarByModel = sp.getBoolean("used_wifi_similar_by_model", false);
        }
    }

    public static WifiConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiConfig.class) {
                if (instance == null) {
                    instance = new WifiConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isNewWifiStrategy() {
        return newWifiStrategy;
    }

    public boolean getUsedWiFiSimilarByModel() {
        return usedWiFiSimilarByModel;
    }
}
