/*
 * Measures the home page's network render from a start point. A singleton holds a SpeedMeter that
 * starts at the process start time. recordRenderEnd adds the render-end step at a given elapsed
 * time and reports the meter with extra data, and resetStartTime replaces the meter with one
 * starting at a new time. LaunchMonitor feeds it: recordC2 converts a wall-clock end time before
 * calling recordRenderEnd, and the warm-start reset calls resetStartTime.
 */
package com.meituan.retail.common.android.utils;

import androidx.annotation.Nullable;

import com.meituan.metrics.speedmeter.SpeedMeter;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

public final class HomeRenderTracker {

    public static ChangeQuickRedirect changeQuickRedirect;

    public HomeRenderTracker() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2198651)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2198651);
        } else {
            speedMeter = SpeedMeter.create(TimeUtil.processStartElapsedTimeMillis());
        }
    }

    /**
     * The JVM builds the instance when InstanceHolder is first touched, which is the first
     * getInstance call, and class initialization runs that construction once.
     */
    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final HomeRenderTracker instance = new HomeRenderTracker();
    }

    public static HomeRenderTracker getInstance() {
        return InstanceHolder.instance;
    }

    public SpeedMeter speedMeter;


    /**
     * categoryDataResult may be null and is passed unchanged to report. elapsedTimeMills must be
     * on the same clock as the meter's start, which is why LaunchMonitor converts wall-clock times
     * before calling.
     */
    public final void recordRenderEnd(@Nullable Map<String, Object> categoryDataResult, long elapsedTimeMills) {
        if (PatchProxy.isSupport(new Object[]{categoryDataResult, new Long(elapsedTimeMills)}, this, changeQuickRedirect, 10715100)) {
            PatchProxy.accessDispatch(new Object[]{categoryDataResult, new Long(elapsedTimeMills)}, this, changeQuickRedirect, 10715100);
            return;
        }

        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 9034587)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 9034587);
        }

        speedMeter.recordStep("c_homepage_net_render_end", elapsedTimeMills);
        speedMeter.report(categoryDataResult);
    }


    public final void resetStartTime(long processStartUpTimeMillis) {
        if (PatchProxy.isSupport(new Object[]{new Long(processStartUpTimeMillis)}, this, changeQuickRedirect, 669329)) {
            PatchProxy.accessDispatch(new Object[]{new Long(processStartUpTimeMillis)}, this, changeQuickRedirect, 669329);
            return;
        }
        // Later recordRenderEnd calls go to this new meter; steps recorded on the previous meter
        // are not carried over.
        this.speedMeter = SpeedMeter.create(processStartUpTimeMillis);
    }

}
