package com.meituan.android.paycommon.lib.config;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.config.PayBaseProvider;

import java.util.HashMap;

/**
 * The values every wallet request carries, read from the host's pay provider.
 */
public final class PayConfig {

    private static final PayConfig INSTANCE = new PayConfig();

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        return INSTANCE;
    }

    /** The app, its version, the device, the user and the city; empty when no host is configured. */
    public HashMap<String, String> getCommonParam() {
        HashMap<String, String> params = new HashMap<>();
        PayBaseProvider provider = PayBaseConfig.getProvider();
        if (provider != null) {
            params.put("app_name", provider.getAppName());
            params.put("app_version", provider.getAppVersionName());
            params.put("uuid", provider.getUuid());
            params.put("user_id", provider.getUserId());
            params.put("city_id", provider.getCityId());
            params.put("platform", provider.getPlatform());
        }
        return params;
    }

    /** The signed-in user's id; empty when no host is configured. */
    public String getUserId() {
        PayBaseProvider provider = PayBaseConfig.getProvider();
        return provider == null ? "" : provider.getUserId();
    }

    /** The device's fingerprint that the risk checks read; empty when no host is configured. */
    public String getDeviceFingerprint() {
        PayBaseProvider provider = PayBaseConfig.getProvider();
        return provider == null ? "" : provider.getDeviceFingerprint();
    }
}
