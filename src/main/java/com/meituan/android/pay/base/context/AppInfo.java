package com.meituan.android.pay.base.context;

/**
 * The host app's identity as pay reports it.
 */
public interface AppInfo {
    String getAppName();

    String getChannel();

    String getCityId();

    String getPackageName();

    String getPlatform();

    String getUUID();

    String getUserId();
}
