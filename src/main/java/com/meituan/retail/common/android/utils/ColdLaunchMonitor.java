/*
 * Decides whether a launch counts as cold and ends cold-launch tracking when the first of two
 * triggers fires. A static counter of started activities drives isColdLaunch. A singleton arms the
 * two triggers: a listener on ActivityTracker for the app going to background, and a 15-second
 * runnable posted on the main looper. Whichever trigger fires first records its step, reports the
 * cold launch through LaunchMonitor, marks the monitor as background and unregisters both, so the
 * other trigger no longer fires. resetForWarmStart clears this state and re-registers only the
 * background listener, so the timeout must be armed again with startLaunchTimeout.
 */
package com.meituan.retail.common.android.utils;

import android.os.Handler;
import android.os.Looper;

import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.core.android.app.AppTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ColdLaunchMonitor {
    /**
     * Count of activity starts. It is raised by incrementActivityCount, zeroed by
     * resetActivityCount and read by isColdLaunch.
     */
    public static int activityStartCount = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    public AppTask applicationSwitchMonitor;
    /**
     * Set to true by either trigger and cleared only by the constructor and resetForWarmStart;
     * read through isBackground.
     */
    public boolean background = false;
    public Handler handler;
    public Runnable launchTimeoutRunnable;

    /**
     * Holder idiom: the JVM creates the instance when this class is first accessed, which happens
     * inside getInstance.
     */
    public static final class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final ColdLaunchMonitor instance = new ColdLaunchMonitor();
    }

    /**
     * Counts of 0 or 1 mean cold. For example, after a single activity start it returns true, and
     * after a second start it returns false. The log line repeats the same comparison, so the
     * logged flag matches the result.
     */
    public static boolean isColdLaunch() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 13513568)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 13513568)).booleanValue();
        }
        LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "sActivityStartCount: " + activityStartCount + ", isColdLaunch: " + (activityStartCount <= 1));
        return activityStartCount <= 1;
    }

    public final void registerAppSwitchMonitor() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12887229)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12887229);
        } else if (this.applicationSwitchMonitor != null) {
            LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp ApplicationSwitchMonitor has been registered");
        } else {
            this.applicationSwitchMonitor = new AppTask() {
                @Override
                public final void onForeground() {
                }

                // Going to background finishes tracking: the step is added before the report is
                // sent, and then both triggers are removed.
                @Override
                public final void onBackground() {
                    LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp application enter background: report all LaunchSteps");
                    LaunchMonitor.addStep("Launch_EnterBackground");
                    LaunchMonitor.reportColdLaunch();
                    ColdLaunchMonitor.this.background = true;
                    ColdLaunchMonitor.this.unregisterMonitors();
                }
            };
            // The listener is stored in the field before registration, so unregisterMonitors can
            // later remove this same object.
            ActivityTracker.getInstance().addListener(this.applicationSwitchMonitor);
            LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp register ApplicationSwitchMonitor success");
        }
    }

    public final void unregisterMonitors() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1298706)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1298706);
            return;
        }
        // Cancels a pending timeout so it cannot fire after the background trigger has already
        // reported. The null checks make repeated calls do nothing.
        if (this.launchTimeoutRunnable != null) {
            this.handler.removeCallbacks(this.launchTimeoutRunnable);
            this.launchTimeoutRunnable = null;
            LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp remove LaunchTimeoutRunnable success");
        }
        if (this.applicationSwitchMonitor != null) {
            ActivityTracker.getInstance().removeListener(this.applicationSwitchMonitor);
            this.applicationSwitchMonitor = null;
            LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp remove ApplicationSwitchMonitor success");
        }
    }

    public final void resetForWarmStart() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3102186)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3102186);
            return;
        }
        // Unregistering first sets applicationSwitchMonitor to null; without this,
        // registerAppSwitchMonitor would see the old listener and skip. The pending timeout is
        // also dropped and is not armed again here.
        unregisterMonitors();
        this.background = false;
        registerAppSwitchMonitor();
        LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp reset all state for warm start");
    }

    public static void incrementActivityCount() {
        activityStartCount++;
    }

    public static void resetActivityCount() {
        activityStartCount = 0;
    }

    public final void startLaunchTimeout() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6695119)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6695119);
        } else if (this.launchTimeoutRunnable != null) {
            LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp LaunchTimeoutRunnable has been set");
        } else {
            this.launchTimeoutRunnable = new Runnable() {
                @Override
                public final void run() {
                    LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp Launch timeout 15s triggered: report all LaunchSteps");
                    LaunchMonitor.addStep("Launch_Timeout15");
                    LaunchMonitor.reportColdLaunch();
                    ColdLaunchMonitor.this.background = true;
                    ColdLaunchMonitor.this.unregisterMonitors();
                }
            };
            // Posted on the main-looper handler, so the runnable runs on the main thread 15000 ms
            // after this call unless unregisterMonitors removes it first.
            this.handler.postDelayed(this.launchTimeoutRunnable, 15000);
            LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp set LaunchTimeoutRunnable success");
        }
    }

    public ColdLaunchMonitor() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 810625)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 810625);
        } else {
            this.background = false;
            // The handler is bound to the main looper no matter which thread first calls
            // getInstance.
            this.handler = new Handler(Looper.getMainLooper());
        }
    }

    public static ColdLaunchMonitor getInstance() {
        return SingletonHolder.instance;
    }

    public final boolean isBackground() {
        return this.background;
    }
}
