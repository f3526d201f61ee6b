package com.meituan.cronet.config;

import android.content.Context;

/**
 * What CronetConfigManager asks of the host app: its context, the current city and uuid, and
 * whether this is an internal build. Set once by CronetConfigManager.initialize.
 */
public abstract class CronetHostProvider {

    public abstract Context getContext();

    public abstract long getCityId();

    public abstract String getUuid();

    /** Called each time the platform code is read; the host may do nothing. */
    public abstract void onPlatformCodeRead();

    public abstract boolean isInternalBuild();
}
