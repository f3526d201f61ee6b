package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.Interface.IEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The channels' shared environment: the values that the app's IEnvironment gives every event. */
public class ChannelManager {
    private final IEnvironment environment;

    public ChannelManager(IEnvironment environment) {
        this.environment = environment;
    }

    /** The environment's values under the events' keys; empty values are left out. */
    public Map<String, String> getDefaultEnvironment() {
        Map<String, String> values = new HashMap<>();
        if (environment == null) {
            return values;
        }
        put(values, "appnm", environment.getAppName());
        put(values, "app", String.valueOf(environment.getAppId()));
        put(values, "uid", environment.getUid());
        put(values, "ct", environment.getCityId());
        put(values, "lat", environment.getLat());
        put(values, "lng", environment.getLng());
        put(values, "ch", environment.getCh());
        put(values, "login_type", environment.getLoginType());
        return values;
    }

    private static void put(Map<String, String> values, String key, String value) {
        if (value != null && !value.isEmpty()) {
            values.put(key, value);
        }
    }
}
