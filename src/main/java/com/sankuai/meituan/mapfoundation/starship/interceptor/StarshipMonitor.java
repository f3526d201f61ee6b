/*
 * Monitor service that passes a fixed version string to its base class; getUnionid returns the
 * union id given to the constructor.
 */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import android.content.Context;

/**
 * Description：cat monitor
 */
public final class StarshipMonitor extends com.dianping.monitor.impl.MonitorServiceBase {
    public final String unionid;

    public StarshipMonitor(Context context, int appid, String unionid) {
        super(context, appid, "5.1261.201");
        this.unionid = unionid;
    }

    @Override
    public final String getUnionid() {
        return unionid;
    }
}
