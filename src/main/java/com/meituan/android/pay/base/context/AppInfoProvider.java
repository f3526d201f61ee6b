/*
 * Supplies the app's identity and session values by reading the PayConfig singleton afresh on
 * every call. Nothing is cached here, so a later change to PayConfig shows through at once.
 */
package com.meituan.android.pay.base.context;

import com.meituan.android.paybase.config.PayConfig;

public final class AppInfoProvider implements AppInfo {

    @Override
    public final String getAppName() {
        return PayConfig.getInstance().getAppName();
    }

    @Override
    public final String getChannel() {
        return PayConfig.getInstance().getChannel();
    }

    @Override
    public final String getCityId() {
        return PayConfig.getInstance().getCityId();
    }

    /**
     * The package name is the one value not read from a PayConfig field; it comes from the
     * application context that PayConfig holds.
     */
    @Override
    public final String getPackageName() {
        return PayConfig.getInstance().getApplicationContext().getPackageName();
    }

    @Override
    public final String getPlatform() {
        return PayConfig.getInstance().getPlatform();
    }

    @Override
    public final String getUUID() {
        return PayConfig.getInstance().getUuid();
    }

    @Override
    public final String getUserId() {
        return PayConfig.getInstance().getUserId();
    }
}
