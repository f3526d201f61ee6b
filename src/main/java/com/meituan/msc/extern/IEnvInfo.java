package com.meituan.msc.extern;

import android.content.Context;

/**
 * What the host app tells the container about itself; the host hands a subclass to
 * MSCEnvHelper.init.
 */
public abstract class IEnvInfo {

    public abstract String getAppID();

    public abstract String getAliasAppName();

    public abstract String getAppName();

    public abstract int getMobileAppId();

    public abstract String getAppVersionName();

    public abstract int getAppVersionCode();

    public abstract String getChannel();

    public abstract String getBuildNumber();

    public abstract String getWXAppId();

    public abstract String getAppCode();

    public abstract boolean isProdEnv();

    public abstract String getKNBHostScheme();

    public abstract Context getApplicationContext();

    public abstract String getUUID();

    public abstract String getUserID();

    /** Meta info built into the app package is off unless a host turns it on. */
    public boolean enableInnerMetaInfo() {
        return false;
    }
}
