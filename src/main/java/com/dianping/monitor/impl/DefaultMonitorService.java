package com.dianping.monitor.impl;

import android.content.Context;

/**
 * A monitor service with no union id of its own.
 */
public class DefaultMonitorService extends BaseMonitor {

    public DefaultMonitorService(Context context, int appId) {
        super(context, appId);
    }

    @Override
    public String getUnionid() {
        return "";
    }
}
