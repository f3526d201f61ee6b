package com.meituan.metrics.traffic.report;

import android.content.Context;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

/**
 * Whether the app runs in privacy mode, in which the network logs leave out what identifies the
 * user's network (the Wi-Fi name).
 */
public final class NetPrivacyConfig {

    private static final NetPrivacyConfig INSTANCE = new NetPrivacyConfig();

    public static NetPrivacyConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPrivacyMode() {
        Context context = AppContextHolder.INSTANCE.getContext();
        return context != null && DefaultPermissionGuard.getInstance().isPrivacyMode(context);
    }
}
