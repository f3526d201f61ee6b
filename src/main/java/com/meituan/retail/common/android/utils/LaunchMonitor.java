/*
 * Tracks cold-launch timing through one singleton reached by static methods. Callers mark named
 * steps (addStep, the cold_launch_d1/d2/d3 reports, home FMP), which are passed to Metrics and, on
 * API 24 and above, kept as offsets from startTime in stepTimes. reportRootTimeV3 is the closing
 * point: it runs once mainReady and reportReady are both true, adds the d3 step, stops further
 * collection, and uploads the step list through ColdLaunchHub only if some step took over two
 * seconds. skipCheck, forceDisabled and debugMode each turn collection and upload off.
 * reportColdLaunch separately pushes splash, advert and permission flags into Metrics extra info.
 */
package com.meituan.retail.common.android.utils;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.meituan.metrics.Metrics;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.retail.android.monitor.ColdLaunchHub;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The flags and stepTimes are plain fields read and written without locking, so callers are
 * expected to stay on the UI thread.
 */
@UiThread
public final class LaunchMonitor {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "retail_cold_launch";
    private static final String SCN = "scn_launch";

    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static LaunchMonitor instance = new LaunchMonitor();
    }

    /**
     * Set only by skipLaunchCheck. While true, recordStepTime stores nothing and reportRootTimeV3
     * neither evaluates nor uploads the list.
     */
    public boolean skipCheck = false;

    /**
     * Never cleared in this class. putReportParams merges into it, and reportColdLaunch hands the
     * whole map to Metrics.setExtraInfo, so keys from earlier calls stay until they are
     * overwritten.
     */
    public static volatile HashMap reportParams = new HashMap<String, Object>();

    /**
     * Turned on just before reportRootTimeV3 evaluates stepTimes. From then on recordStepTime adds
     * nothing and the evaluation never repeats.
     */
    public boolean reportedStepsSent = false;

    /**
     * These four flags are reported by reportColdLaunch as 1 or 0 under loc_perm, show_splash,
     * advert and ad_skip.
     */
    public boolean showSplash = false;
    public boolean advertShown = false;
    public boolean adSkipped = false;
    public boolean locationPermission = false;

    /**
     * reportRootTimeV3 runs once both are true. Because reportReady starts true, onMainReady alone
     * triggers it unless setReportReady(false) was called first.
     */
    public boolean mainReady = false;
    public boolean reportReady = true;

    /**
     * Each entry is a step name with the milliseconds between startTime and the moment the step
     * was recorded.
     */
    public ArrayList<Pair<String, Long>> stepTimes = new ArrayList();
    /**
     * Once-only guards for the three root-time reports; a second call to any of them does nothing.
     */
    public boolean reportedRootTimeV3 = false;
    public boolean reportedRootTimeV1 = false;
    public boolean reportedRootTimeV2 = false;

    /**
     * Captured when the singleton is constructed. Every offset in stepTimes is measured from it on
     * the uptime clock, which does not advance during deep sleep.
     */
    public long startTime = SystemClock.uptimeMillis();

    /**
     * forceDisabled blocks step collection and upload. debugMode blocks both as well and also
     * makes reportColdLaunch only log.
     */
    public static boolean forceDisabled;
    public static boolean debugMode;

    public LaunchMonitor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15319894)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15319894);
            return;
        }
        Logger2.logInfoTagged(TAG, SCN, "cold launch monitor init");
    }


    public static void disableSpeedMeter() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 4343029)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 4343029);
            return;
        }

        Logger2.logInfoTagged("retail_launcher", SCN, "disableLaunchSpeedMeter");
        Metrics.getInstance().flushSpeedMeter();
    }

    /**
     * Stores a step only if the name is non-empty, debug mode is off, the device is on API 24 or
     * higher, and none of skipCheck, reportedStepsSent or forceDisabled is set. Example: a call
     * 1500 ms after startTime adds ("name", 1500).
     */
    public static void recordStepTime(String stepName) {
        if (PatchProxy.isSupport(new Object[]{stepName}, (Object) null, changeQuickRedirect, 6913379)) {
            PatchProxy.accessDispatch(new Object[]{stepName}, (Object) null, changeQuickRedirect, 6913379);
            return;
        }

        if (!TextUtils.isEmpty(stepName) && !InstanceHolder.instance.debugMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!InstanceHolder.instance.skipCheck && !InstanceHolder.instance.reportedStepsSent && !forceDisabled) {
                    InstanceHolder.instance.stepTimes.add(new Pair<>(stepName, SystemClock.uptimeMillis() - InstanceHolder.instance.startTime));
                }
            }
        }

    }

    /**
     * Each boolean flag becomes 1 or 0. For example, a shown splash with no advert gives
     * show_splash=1 and advert=0. The values are merged into the shared map, and the whole map is
     * set as Metrics extra info.
     */
    public static void reportColdLaunch() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 10286913)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 10286913);
            return;
        }

        if (InstanceHolder.instance.debugMode) {
            Logger2.logInfoTagged(TAG, SCN, "cold launch report, debug");
        } else {
            HashMap<String, Object> params = new HashMap();
            params.put("loc_perm", hasLocationPermission() ? 1 : 0);
            params.put("show_splash", isSplashShown() ? 1 : 0);
            params.put("advert", isAdvertShown() ? 1 : 0);
            params.put("ad_skip", isAdSkipped() ? 1 : 0);
            putReportParams(params);
            Metrics.getInstance().setExtraInfo(reportParams);
        }
    }

    /**
     * A null or empty name is ignored because TextUtils.isEmpty covers both. Otherwise the name
     * becomes Metrics' current page, is logged, and goes through the same filters into stepTimes.
     */
    public static void addStep(String stepName) {
        if (PatchProxy.isSupport(new Object[]{stepName}, (Object) null, changeQuickRedirect, 12165333)) {
            PatchProxy.accessDispatch(new Object[]{stepName}, (Object) null, changeQuickRedirect, 12165333);
            return;
        }

        if (!TextUtils.isEmpty(stepName)) {
            Metrics.getInstance().setCurrentPage(stepName);
            Logger2.logInfoTagged(TAG, SCN, "cold launch add step " + stepName);
            recordStepTime(stepName);
        }
    }

    /**
     * The name is fixed, so the emptiness check always passes. The offset stored in stepTimes uses
     * the time of this call, not homeFmpTime.
     */
    public static void addHomeFmpStep(long homeFmpTime) {
        String stepName = "home_fmp";
        if (PatchProxy.isSupport(new Object[]{stepName, new Long(homeFmpTime)}, (Object) null, changeQuickRedirect, 4441203)) {
            PatchProxy.accessDispatch(new Object[]{stepName, new Long(homeFmpTime)}, (Object) null, changeQuickRedirect, 4441203);
            return;
        }

        if (!TextUtils.isEmpty(stepName)) {
            // A negative homeFmpTime means "now". Any other value is a wall-clock time moved onto
            // the elapsed clock by toElapsedRealtime.
            long elapsedTime = homeFmpTime < 0L ? TimeUtil.elapsedTimeMillis() : toElapsedRealtime(homeFmpTime);
            Metrics.getInstance().setHomeFmp(elapsedTime);
            Logger2.logInfoTagged("retail_cold_launch", SCN, "cold launch add step " + stepName + " endTime: " + homeFmpTime + " elapsedRealtime: " + elapsedTime);
            recordStepTime(stepName);
        }
    }

    public static void recordC2(@Nullable Map<String, Object> categoryDataResult, long c2) {
        if (PatchProxy.isSupport(new Object[]{categoryDataResult, new Long(c2)}, (Object) null, changeQuickRedirect, 13552777)) {
            PatchProxy.accessDispatch(new Object[]{categoryDataResult, new Long(c2)}, (Object) null, changeQuickRedirect, 13552777);
            return;
        }
        // Same rule as home FMP: a negative c2 means the current elapsed time; otherwise the
        // wall-clock c2 is converted before HomeRenderTracker records the render end.
        long elapsedTime = c2 < 0L ? TimeUtil.elapsedTimeMillis() : toElapsedRealtime(c2);
        HomeRenderTracker.getInstance().recordRenderEnd(categoryDataResult, elapsedTime);
        Logger2.logInfoTagged(TAG, SCN, "cold launch recordC2 endTime: " + c2 + " elapsedRealtime: " + elapsedTime);
    }

    // 收拢cold_launch_d1
    public static synchronized void reportRootTimeV1() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 1011924)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 1011924);
            return;
        }

        // The flag makes repeated calls no-ops, and the method is synchronized, so two concurrent
        // callers cannot both pass the check.
        if (!InstanceHolder.instance.reportedRootTimeV1) {
            Logger2.logInfoTagged(TAG, SCN, "reportColdRootTimeV1");
            addStep("cold_launch_d1");
            InstanceHolder.instance.reportedRootTimeV1 = true;
        }
    }

    // 收拢cold_launch_d2
    public static void reportRootTimeV2() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 2711504)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 2711504);
            return;
        }

        if (!InstanceHolder.instance.reportedRootTimeV2) {
            Logger2.logInfoTagged(TAG, SCN, "reportColdRootTimeV2");
            addStep("cold_launch_d2");
            InstanceHolder.instance.reportedRootTimeV2 = true;
        }
    }

    public static void reportRootTimeV3() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 11647004)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 11647004);
            return;
        }

        // Reached from onMainReady or setReportReady once both readiness flags are true; the flag
        // makes any later trigger return here.
        if (InstanceHolder.instance.reportedRootTimeV3) {
            return;
        }

        Logger2.logInfoTagged(TAG, SCN, "reportColdRootTimeV3");
        InstanceHolder.instance.reportedRootTimeV3 = true;
        // The d3 step is added before reportedStepsSent is set below, so cold_launch_d3 itself is
        // part of the list checked against the threshold.
        addStep("cold_launch_d3");

        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 5302610)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 5302610);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!InstanceHolder.instance.skipCheck && !InstanceHolder.instance.reportedStepsSent && !forceDisabled && !InstanceHolder.instance.debugMode) {
                // Set before the loop, so collection stops and the check never repeats, even when
                // no step crosses the threshold and nothing is uploaded.
                InstanceHolder.instance.reportedStepsSent = true;
                // The threshold is 2000 ms. Example: steps d1=900 and d3=2300 give
                // uploadStepTime=true, and the text "cold_launch_d1 = 900\ncold_launch_d3 =
                // 2300\n" is sent. If every step is at or under 2000, nothing is sent.
                long threshold = TimeUnit.SECONDS.toMillis(2L);
                boolean uploadStepTime = false;
                StringBuilder sb = new StringBuilder();

                // only upload the step list if any step took longer than the threshold
                for (Pair<String, Long> pair : InstanceHolder.instance.stepTimes) {
                    sb.append(pair.first);
                    sb.append(" = ");
                    sb.append(pair.second);
                    sb.append("\n");
                    if (pair.second > threshold) {
                        uploadStepTime = true;
                    }
                }
                if (uploadStepTime) {
                    ColdLaunchHub.reportColdLaunch(sb.toString());
                }
            }
        }
    }

    public static void skipLaunchCheck() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 7891920)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 7891920);
            return;
        }

        InstanceHolder.instance.skipCheck = true;
        Logger2.logInfo("retail_cold_launch", "skipCheck");
    }

    public static void onMainReady() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 15964666)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 15964666);
            return;
        }

        // Records readiness first, so a later setReportReady(true) can still trigger the report if
        // reporting is held back now.
        LaunchMonitor monitor = InstanceHolder.instance;
        monitor.mainReady = true;
        if (monitor.reportReady) {
            reportRootTimeV3();
        }

    }

    /**
     * Example: setReportReady(false), then onMainReady, only sets mainReady. A later
     * setReportReady(true) finds both flags true and runs reportRootTimeV3.
     */
    public static void setReportReady(boolean ready) {
        if (PatchProxy.isSupport(new Object[]{new Byte(ready ? (byte) 1 : (byte) 0)}, (Object) null, changeQuickRedirect, 8730617)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(ready ? (byte) 1 : (byte) 0)}, (Object) null, changeQuickRedirect, 8730617);
            return;
        }

        LaunchMonitor monitor = InstanceHolder.instance;
        monitor.reportReady = ready;
        if (monitor.reportReady && monitor.mainReady) {
            reportRootTimeV3();
        }

    }

    public static void setAdvertShown(boolean shown) {
        if (PatchProxy.isSupport(new Object[]{new Byte(shown ? (byte) 1 : (byte) 0)}, (Object) null, changeQuickRedirect, 4931121)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(shown ? (byte) 1 : (byte) 0)}, (Object) null, changeQuickRedirect, 4931121);
            return;
        }

        InstanceHolder.instance.advertShown = shown;
    }

    public static boolean isAdvertShown() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 1290044)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 1290044);
        }
        return InstanceHolder.instance.advertShown;
    }

    public static boolean isSplashShown() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 9641795)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 9641795);
        }

        return InstanceHolder.instance.showSplash;
    }

    public static boolean isAdSkipped() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 11037582)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 11037582);
        }

        return InstanceHolder.instance.adSkipped;
    }

    public static boolean hasLocationPermission() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 2124476)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 2124476);
        }
        return InstanceHolder.instance.locationPermission;
    }

    /**
     * Synchronized so concurrent merges into the shared static map don't interleave; a key already
     * present is overwritten by the newer value.
     */
    public static synchronized void putReportParams(HashMap<String, Object> params) {
        if (PatchProxy.isSupport(new Object[]{params}, (Object) null, changeQuickRedirect, 16079248)) {
            PatchProxy.accessDispatch(new Object[]{params}, (Object) null, changeQuickRedirect, 16079248);
        } else {
            reportParams.putAll(params);
        }
    }

    /**
     * Unlike the other setters, it has no PatchProxy check, and it always clears debugMode too.
     * Afterwards debugMode no longer suppresses collection, upload or reportColdLaunch; only
     * forceDisabled and skipCheck (and the API level) gate them.
     */
    public static void setForceDisabled(boolean disabled) {
        debugMode = false;
        forceDisabled = disabled;
    }

    public static void setLocationPermission(boolean hasPermission) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasPermission ? (byte) 1 : (byte) 0)}, (Object) null, changeQuickRedirect, 13285588)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasPermission ? (byte) 1 : (byte) 0)}, (Object) null, changeQuickRedirect, 13285588);
        } else {
            InstanceHolder.instance.locationPermission = hasPermission;
        }
    }

    public static void markSplashShown() {
        if (PatchProxy.isSupport(new Object[]{new Byte((byte) 1)}, (Object) null, changeQuickRedirect, 9303698)) {
            PatchProxy.accessDispatch(new Object[]{new Byte((byte) 1)}, (Object) null, changeQuickRedirect, 9303698);
        } else {
            InstanceHolder.instance.showSplash = true;
        }
    }

    public static void markAdSkipped() {
        if (PatchProxy.isSupport(new Object[]{new Byte((byte) 1)}, (Object) null, changeQuickRedirect, 16246758)) {
            PatchProxy.accessDispatch(new Object[]{new Byte((byte) 1)}, (Object) null, changeQuickRedirect, 16246758);
        } else {
            InstanceHolder.instance.adSkipped = true;
        }
    }

    /**
     * Restarts both the Metrics speed meter and the home render meter at the current elapsed time.
     * startTime and stepTimes are left unchanged, so step offsets still count from the cold start.
     */
    public static void resetStartTimeForWarmStart() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 12045696)) {
            PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 12045696);
            return;
        }

        Logger2.logInfoTagged(TAG, SCN, "resetStartTimeForWarmStart: reset Metrics mStartTime");
        Metrics.getInstance().resetSpeedMeter(TimeUtil.elapsedTimeMillis());
        HomeRenderTracker.getInstance().resetStartTime(TimeUtil.elapsedTimeMillis());
    }

    /**
     * Shifts a wall-clock time by the gap between the two clocks. Example: elapsed now 50,000,
     * wall now 1,000,000, and realTime 999,000 gives 50,000 + 999,000 − 1,000,000 = 49,000, one
     * second before now on the TimeUtil clock.
     */
    public static long toElapsedRealtime(long realTime) {
        if (PatchProxy.isSupport(new Object[]{new Long(realTime)}, (Object) null, changeQuickRedirect, 13416210)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{new Long(realTime)}, (Object) null, changeQuickRedirect, 13416210);
        }
        return TimeUtil.elapsedTimeMillis() + realTime - System.currentTimeMillis();
    }
}
