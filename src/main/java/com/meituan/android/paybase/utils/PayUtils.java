package com.meituan.android.paybase.utils;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.config.PayBaseProvider;

/**
 * The signed-in user's token and the phone's description, as the wallet requests send them.
 */
public final class PayUtils {

    private PayUtils() {
    }

    /** The host's user token; empty when no host is configured. */
    public static String getToken(Context context) {
        return PayBaseConfig.getProvider() == null ? "" : PayBaseConfig.getProvider().getUserToken();
    }

    /** The phone as the wallet's no-password pay request describes it: maker, model, system, ids. */
    public static String getDeviceInfo(Context context) {
        PayBaseProvider provider = PayBaseConfig.getProvider();
        JsonObject info = new JsonObject();
        info.addProperty("brand", Build.BRAND);
        info.addProperty("model", Build.MODEL);
        info.addProperty("os", "android");
        info.addProperty("os_version", Build.VERSION.RELEASE);
        info.addProperty("uuid", provider == null ? "" : provider.getUuid());
        info.addProperty("device_id", provider == null ? "" : provider.getDeviceId());
        return info.toString();
    }
}
