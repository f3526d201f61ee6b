/*
 * Answers MSI's environment questions from the app init manager, the UUID provider and the account
 * manager; the app name is a constant.
 */
package com.meituan.retail.c.android.init.msc;

import android.text.TextUtils;

import com.meituan.msi.provider.MsiAppEnvironment;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * MSI 应用信息提供类
 *
 */
public final class MsiProviderConfig implements MsiAppEnvironment {
    @Override
    public boolean isDebugMode() {
        return AppInitManager.getInstance().isDebug();
    }

    @Override
    public String getAppName() {
        return "retail_v";
    }

    @Override
    public String getAppID() {
        return AppInitManager.getInstance().getDeviceModel();
    }

    @Override
    public String getUUID() {
        return UuidProvider.getUuid();
    }

    @Override
    public String getUserId() {
        // The account manager's id is converted with String.valueOf, so an id of 42 becomes "42".
        return String.valueOf(AppInitManager.requireAccountManager().getUserId());
    }

    @Override
    public String getChannel() {
        // TextUtils.isEmpty(null) is true, so this always returns an empty string.
        return TextUtils.isEmpty(null) ? "" : null;
    }
}
