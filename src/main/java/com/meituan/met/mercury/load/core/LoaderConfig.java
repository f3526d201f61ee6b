package com.meituan.met.mercury.load.core;

import androidx.annotation.Nullable;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * What the host app tells the DDD resource loader about itself (LoaderManager.init): who the user
 * is, where, under which app id and channel, and, optionally, the network stack to fetch resources with.
 */
public abstract class LoaderConfig {

    public abstract String getUuid();

    public abstract String getUserId();

    @Nullable
    public abstract String getChannel();

    public abstract int getMobileAppId();

    /** Empty when the app doesn't tell its city. */
    public String getCityId() {
        return "";
    }

    /** The network stack to fetch resources with; null for the loader's own. */
    @Nullable
    public RawCall.RawCallFactory getCallFactory() {
        return null;
    }

    /** The push that tells of new resources; null for none. */
    @Nullable
    public LoaderUpdatePush getPushImpl() {
        return null;
    }
}
