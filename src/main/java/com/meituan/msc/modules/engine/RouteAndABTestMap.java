package com.meituan.msc.modules.engine;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * One app's entry of the rollback config's routeAndABTestMapping: the query key of targetPath that
 * holds the channel, the AB test of each channel, and the page each old page is routed to.
 */
@Keep
public class RouteAndABTestMap {
    public String channelName;
    public Map<String, String> abTestMapping;
    public Map<String, String> pathMapping;
    /** The lowest build of the app that the mapped paths need; null for any. */
    public String mscMinBuildId;

    public String getChannelName() {
        return channelName;
    }

    public Map<String, String> getAbTestMapping() {
        return abTestMapping;
    }

    public Map<String, String> getPathMapping() {
        return pathMapping;
    }

    public String getMscMinBuildId() {
        return mscMinBuildId;
    }
}
