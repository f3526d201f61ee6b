package com.meituan.android.paybase.utils;

import android.content.Context;

import com.meituan.android.paybase.config.PayBaseConfig;

/**
 * The signed-in user's token, as the wallet requests send it.
 */
public final class PayUtils {

    private PayUtils() {
    }

    /** The host's user token; empty when no host is configured. */
    public static String getToken(Context context) {
        return PayBaseConfig.getProvider() == null ? "" : PayBaseConfig.getProvider().getUserToken();
    }
}
