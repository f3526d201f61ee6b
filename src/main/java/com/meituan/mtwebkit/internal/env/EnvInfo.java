package com.meituan.mtwebkit.internal.env;

import android.content.Context;

/**
 * What the host app tells the web view SDK about itself when it initialises it: its context, its
 * app id and channel, and the current user and device ids.
 */
public abstract class EnvInfo {

    public abstract Context getApplicationContext();

    public abstract int getAppID();

    public abstract String getChannel();

    public abstract String getUserId();

    public abstract String getUUID();

    public abstract long getCityId();
}
