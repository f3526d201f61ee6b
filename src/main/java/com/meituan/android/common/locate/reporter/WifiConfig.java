/*
 * Reads the locate SDK's wifi switches and the model similarity threshold once, on the first
 * getInstance call, from ConfigCenter's preferences. Later calls return that same object and
 * ignore their context, so a first call with a null context keeps the defaults for good.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

/** Wifi switches of the locate SDK, read once from its config preferences. */
public class WifiConfig {
    private static volatile WifiConfig instance;
    private boolean newWifiStrategy;
    private boolean usedWiFiSimilarByModel;
    /**
     * The default is 0.5, kept without preferences or key. Preferences hold the value as a float,
     * so a stored value comes back widened to double (0.3f reads as about 0.30000001).
     */
    private double wifiSimilarThresholdByModel = 0.5;

    private WifiConfig(Context context) {
        SharedPreferences sp = context == null ? null : ConfigCenter.getSharePreference(context);
        if (sp != null) {
            newWifiStrategy = sp.getBoolean("new_wifi_strategy", false);
            usedWiFiSimilarByModel = sp.getBoolean("used_wifi_similar_by_model", false);
            wifiSimilarThresholdByModel = sp.getFloat("wifi_similar_threshold_by_model", (float) wifiSimilarThresholdByModel);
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

    public double getWifiSimilarThresholdByModel() {
        return wifiSimilarThresholdByModel;
    }
}
