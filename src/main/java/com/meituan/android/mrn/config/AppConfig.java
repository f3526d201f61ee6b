package com.meituan.android.mrn.config;

/** What the host app tells the MRN container about itself; the app registers it in AppConfigHolder. */
public interface AppConfig {
    String getAppName();

    int getAppId();

    String getPerfAppToken();

    String getPerfAppName();

    String getPerfDebugAppToken();

    String getPerfDebugAppName();

    String getChannel();

    String getDeviceId();

    String getVersionName();

    int getVersionCode();

    String getBuildNumber();

    String getPrefix();

    String getUUID();

    String getNetworkStatus();

    String getKnbWebUrl();

    boolean isInternalApp();

    boolean useTag();
}
