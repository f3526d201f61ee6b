/*
 * Hands out the AppInfo and PayVersion sources that the pay code reads, with the PayConfig-backed
 * providers as the default. It asks ServiceLocator for a registered replacement only when
 * NetworkUtils reports an internal test build. When no replacement is registered it falls back to
 * the default, so callers never get null.
 */
package com.meituan.android.pay.base.context;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.pay.base.utils.serviceloader.ServiceLocator;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.NetworkUtils;

public final class PayContextProvider {

    @NonNull
    public static AppInfo getAppInfo() {
        AppInfo info = new AppInfoProvider();
        if (NetworkUtils.isInternalTest()) {
            AppInfo service = ServiceLocator.getService(AppInfo.class);
            return (service != null) ? service : info;
        } else {
            return info;
        }
    }

    @NonNull
    public static PayVersion getVersionProvider() {
        PayVersion version = new PayVersionProvider();
        if (NetworkUtils.isInternalTest()) {
            PayVersion service = ServiceLocator.getService(PayVersion.class);
            return (service != null) ? service : version;
        } else {
            return version;
        }
    }

    /**
     * Returns PayConfig's application context directly, with no internal-test override.
     */
    public static Context getApplicationContext2() {
        return PayConfig.getInstance().getApplicationContext();
    }
}
