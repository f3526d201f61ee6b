package com.meituan.android.common.babel;

import java.util.Map;

/**
 * What the host app tells Babel about itself; handed to {@link BabelLog#init}. Every getter is
 * read when a batch is sent, so values that change later reach the next batch.
 */
public abstract class BabelHostInfo {
    /** Channel hash. */
    public abstract String getChannelHash();

    /** Extra environment fields sent with every batch, or null. */
    public abstract Map<String, Object> getExtraEnv();

    /** App version name. */
    public abstract String getAppVersion();

    /** Device uuid held by the app. */
    public abstract String getDeviceUuid();

    /** Install channel. */
    public abstract String getChannel();

    /** App key, sent as the batch token. */
    public abstract String getAppKey();

    /** Uuid of the uuid provider; the Babel id. */
    public abstract String getBabelId();
}
