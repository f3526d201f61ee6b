package com.meituan.android.common.dfingerprint.collection.collectors;

import android.content.Context;
import android.provider.Settings;

/** The device identifier the guard's report carries: the Android id. */
public final class IdentityCollector {
    private IdentityCollector() {
    }

    public static String getDeviceIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
