/*
 * Supplies three framework feature flags from the Horn key msi_framework_config_android. init
 * first applies any cached payload, then registers FrameworkConfigCallback for later updates.
 * Until a payload parses, the field defaults hold: API meta registration off, new arch channel on,
 * and meta info on.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.msi.log.MsiLogger;

public final class FrameworkConfigManager {

    public static final Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    public static volatile FrameworkConfigData config = new FrameworkConfigData();

    public static final class FrameworkConfigData {
        @SerializedName("is_register_api_meta")
        public boolean registerApiMeta = false;

        @SerializedName("is_new_arch_channel")
        public boolean newArchChannel = true;

        @SerializedName("is_setMetaInfo")
        public boolean setMetaInfo = true;
    }

    public static void init() {
        // A missing cache, an empty string or a parse failure keeps the current config. A parsed
        // object replaces it whole, so any field absent from the JSON takes the default declared
        // in FrameworkConfigData.
        String result = Horn.accessCache("msi_framework_config_android");
        if (!TextUtils.isEmpty(result)) {
            FrameworkConfigData cacheData = null;
            try {
                cacheData = gson.fromJson(result, FrameworkConfigData.class);
            } catch (Exception e) {
                e.printStackTrace();
                MsiLogger.d("msi_config_android" + " exception = " + e.getMessage());
            }
            if (cacheData != null) {
                synchronized (FrameworkConfigData.class) {
                    config = cacheData;
                }
            }
        }
        try {
            // A registration exception is swallowed, which leaves the cached or default config in
            // place.
            Horn.register("msi_framework_config_android", new FrameworkConfigCallback());
        } catch (Exception e) {
        }
    }

    public static boolean isNewArchChannel() {
        return config.newArchChannel;
    }

    public static boolean isRegisterApiMeta() {
        return config.registerApiMeta;
    }

    public static boolean isSetMetaInfo() {
        return config.setMetaInfo;
    }

}
