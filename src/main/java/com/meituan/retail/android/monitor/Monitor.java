package com.meituan.retail.android.monitor;

import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** Direct CAT reports of the retail app, for callers that give the raw pv values themselves. */
public final class Monitor {
    private Monitor() {
    }

    /** A CAT monitor of this app (its context, platform and uuid), as EasyMonitor's reporter uses. */
    public static final class Reporter extends com.dianping.monitor.impl.a_2 {
        public Reporter() {
            super(AppInitManager.getAppContext(), AppInitManager.getInstance().getPlatformType());
        }

        @Override
        public String getUnionid() {
            return UuidProvider.getUuid();
        }
    }
}
