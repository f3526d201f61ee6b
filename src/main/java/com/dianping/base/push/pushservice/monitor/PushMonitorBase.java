/*
 * Abstract monitor on top of MonitorServiceBase, built from a context and app id. Subclasses must
 * implement reportPv.
 */
package com.dianping.base.push.pushservice.monitor;

import android.content.Context;

public abstract class PushMonitorBase extends com.dianping.monitor.impl.MonitorServiceBase {
    public PushMonitorBase(Context context, int appId) {
        super(context, appId);
    }

    public abstract void reportPv(String key, int value, int value1, int value2, String extra);

}
