package com.dianping.monitor.impl;

import android.content.Context;

/**
 * The monitor service base under the name the shrinker gave it; {@link BaseMonitor} does the work.
 */
public abstract class MonitorServiceBase extends BaseMonitor {

    public MonitorServiceBase(Context context, int appId) {
        super(context, appId);
    }

    public MonitorServiceBase(Context context, int appId, String appVersion) {
        super(context, appId, appVersion);
    }
}
