package com.meituan.msi.provider;

/**
 * What the host app tells MSI about itself (set at start-up through MsiStartup.setAppEnvironment):
 * app name and id, device and user ids, channel, and whether it runs in debug mode.
 */
public interface MsiAppEnvironment {
    boolean isDebugMode();

    /** The app's name for MSI (e.g. "retail_v"). */
    String getAppName();

    String getAppID();

    String getUUID();

    String getUserId();

    String getChannel();
}
