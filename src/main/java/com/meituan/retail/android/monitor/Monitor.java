package com.meituan.retail.android.monitor;

import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** Direct CAT reports of the retail app, for callers that give the raw pv values themselves. */
public final class Monitor {
    private Monitor() {
    }

    /** A monitored event (MonitorEvent) that ended well: its result metric, value 1. */
    public static void reportSuccess(LogBundle event) {
        EventHub.dispatchEvent(resultMetric(event, "success", 1f));
    }

    /** A monitored event that failed: its result metric, value 0, and its log lines for upload. */
    public static void reportFailure(LogBundle event) {
        EventHub.dispatchEvent(resultMetric(event, "failure", 0f));
        EventDispatcher.dispatch(event);
    }

    private static MetricSet resultMetric(LogBundle event, String result, float value) {
        return new MetricSet.MetricSetBuilder().setName(event.getBusiness() + "/" + event.getModule())
                .addTag("result", result).addValue(value).build();
    }

    /** A CAT monitor of this app (its context, platform and uuid), as EasyMonitor's reporter uses. */
    public static final class Reporter extends com.dianping.monitor.impl.MonitorServiceBase {
        public Reporter() {
            super(AppInitManager.getAppContext(), AppInitManager.getInstance().getPlatformType());
        }

        @Override
        public String getUnionid() {
            return UuidProvider.getUuid();
        }
    }
}
