package com.meituan.android.neohybrid.protocol.app;

import androidx.annotation.Nullable;

/**
 * Facts about the host app and its user that the Neo container reports and hands to its pages,
 * and the app events it passes on (background, logout, session expiry).
 */
public interface AppInfo {

    @Nullable
    String getAppVersion();

    @Nullable
    String getPlatform();

    @Nullable
    String getOsVersion();

    void getNetworkType();

    @Nullable
    String getUserId();

    @Nullable
    String getUnionId();

    @Nullable
    String getDeviceId();

    void getAppId();

    @Nullable
    String getCityId();

    @Nullable
    String getAppName();

    boolean isDebugMode();

    void onAppBackground();

    @Nullable
    String getAccessToken();

    void onLogout();

    void onSessionExpired();

    @Nullable
    String getChannel();

    @Nullable
    String getUuid();

    /** Whether pages are laid out right to left. */
    boolean isRtl();
}
