/*
 * Starts monitoring and connects two event sources to reporting. init() calls EasyMonitor.init()
 * and then registers a MetricsReporter with EventHub and an AppMonitor with ColdLaunchHub. Each
 * MetricSet dispatched through EventHub becomes one MetricReport carrying its values, its valid
 * tags and the appEnv and poiId tags, and is then sent. On a cold launch AppMonitor sets the name
 * of the current activity as the crash reporter's launch page. Both callbacks catch and drop every
 * exception, so a failed report never reaches the dispatcher.
 */
package com.meituan.retail.c.android.base.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.monitor.impl.MonitorServiceBase;
import com.dianping.monitor.impl.MetricReport;
import com.meituan.crashreporter.CrashLaunchPage;
import com.meituan.retail.android.monitor.ColdLaunchHub;
import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.LaunchRecord;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.core.android.app.AppContext;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;

public final class MonitorInitializer {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void init() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // A PatchProxy redirect replaces the whole setup, including EasyMonitor.init() and both
        // registrations.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect2, 8961802)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect2, 8961802);
            return;
        }
        EasyMonitor.init();
        EventHub.register(new MetricsReporter());
        ColdLaunchHub.register(new AppMonitor());
    }

    /**
     * Monitor service that also receives cold-launch records; getUnionid() gives it the uuid from
     * UuidProvider.
     */
    public static final class AppMonitor extends MonitorServiceBase implements ColdLaunchHub.ColdLaunchCallback {

        public static ChangeQuickRedirect changeQuickRedirect;

        public AppMonitor() {
            // The super() call must come first in Java, so the base is built from the app context
            // and platform type even when PatchProxy redirects the rest of the constructor.
            super(AppInitManager.getAppContext(), AppInitManager.getInstance().getPlatformType());
            ChangeQuickRedirect changeQuickRedirect = AppMonitor.changeQuickRedirect;
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14847713)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14847713);
            } else {
                // setCrashMonitorTimes(128) is called only on the path without a redirect.
                setCrashMonitorTimes(128);
            }
        }

        @Override // com.meituan.retail.android.monitor.ColdLaunchHub.ColdLaunchCallback
        public void dispatch(@NonNull LaunchRecord launchRecord) {
            ChangeQuickRedirect changeQuickRedirect = AppMonitor.changeQuickRedirect;
            if (PatchProxy.isSupport(new Object[]{launchRecord}, this, changeQuickRedirect, 10104044)) {
                PatchProxy.accessDispatch(new Object[]{launchRecord}, this, changeQuickRedirect, 10104044);
                return;
            }
            // Every exception in this block is dropped, so dispatch never throws back into
            // ColdLaunchHub and a failure leaves the launch page as it was.
            try {
                // With no current activity the name is empty, so the launch page is still set,
                // only blank.
                String activityName = AppContext.getInstance().getCurrentActivity() != null ? AppContext.getInstance().getCurrentActivity().getClass().getName() : "";
                // fails on a null record before anything is reported
                launchRecord.getClass();
                // The first argument is null on every call from here; only the activity name
                // carries information.
                CrashLaunchPage.setLaunchPage(null, activityName);
            } catch (Exception ignored) {
            }
        }

        @Override // com.dianping.monitor.impl.MonitorServiceBase
        public String getUnionid() {
            ChangeQuickRedirect changeQuickRedirect = AppMonitor.changeQuickRedirect;
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6535566)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6535566);
            }
            // getUuid() is used here, whereas LoganLogger's upload uses getNonNullUuid().
            return UuidProvider.getUuid();
        }
    }

    /**
     * EventHub callback that sends each MetricSet with values as a report of its own.
     */
    public static final class MetricsReporter implements EventHub.StatusCallback {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.meituan.retail.android.monitor.EventHub.StatusCallback
        public void dispatch(@NonNull MetricSet metricSet) {
            ChangeQuickRedirect changeQuickRedirect = MetricsReporter.changeQuickRedirect;
            if (PatchProxy.isSupport(new Object[]{metricSet}, this, changeQuickRedirect, 15718155)) {
                PatchProxy.accessDispatch(new Object[]{metricSet}, this, changeQuickRedirect, 15718155);
                return;
            }
            // Sets with no values are dropped before any report is built, whatever tags they
            // carry.
            if (CollectionUtils.isEmpty(metricSet.getValues())) {
                return;
            }
            try {
                // A fresh MetricReport is built per metric set, so the tags added below apply only to
                // this set.
                MetricReport metricMonitor = new MetricReport(AppInitManager.getInstance().getPlatformType(), AppInitManager.getAppContext(), UuidProvider.getUuid());
                metricMonitor.withValues(metricSet.getName(), metricSet.getValues());
                // Tags are optional; an empty list goes straight to the fixed tags below.
                if (!CollectionUtils.isEmpty(metricSet.getTags())) {
                    Iterator it = metricSet.getTags().iterator();
                    while (it.hasNext()) {
                        MetricSet.MetricTag metricTag = (MetricSet.MetricTag) it.next();
                        // Null tags and tags whose key or value is null or empty are skipped one
                        // by one, e.g. from a=1 and b="" only a=1 is added.
                        if (metricTag != null && !TextUtils.isEmpty(metricTag.key) && !TextUtils.isEmpty(metricTag.value)) {
                            metricMonitor.withTag(metricTag.key, metricTag.value);
                        }
                    }
                }
                // Added after the set's own tags: "offline" when isLoggedIn() is true, "online"
                // otherwise.
                metricMonitor.withTag("appEnv", AppInitManager.getInstance().isLoggedIn() ? "offline" : "online");
                // The poi id is made into text with String.valueOf, so whatever value PoiManager2
                // holds becomes the tag.
                metricMonitor.withTag("poiId", String.valueOf(PoiManager2.getInstance().getPoiId2()));
                // An exception from building or sending is swallowed, so that set is lost without
                // any log line.
                metricMonitor.sendMetrics();
            } catch (Exception ignored) {
            }
        }
    }
}
