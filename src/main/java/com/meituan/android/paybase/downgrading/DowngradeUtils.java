package com.meituan.android.paybase.downgrading;

import android.text.TextUtils;

import com.meituan.android.paybase.config.PayConfig;

/**
 * Where the pay configs come from: the production environment is the one whose pay host is not a
 * test host.
 */
public final class DowngradeUtils {

    private DowngradeUtils() {
    }

    public static boolean isProductionEnv() {
        String host = PayConfig.getProvider() == null ? null : PayConfig.getProvider().getHost();
        return TextUtils.isEmpty(host) || !(host.contains("test") || host.contains("dev"));
    }
}
