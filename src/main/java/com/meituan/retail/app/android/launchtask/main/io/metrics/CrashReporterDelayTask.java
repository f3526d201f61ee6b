/*
 * Launch task named retail_v_crash_reporter_delay whose init only arranges a one-time reset of the
 * Java crash counter kept by CrashReportLimiter. Two triggers can do the reset: a
 * ResetCrashCountCallbacks registered on the application and a ResetCrashCountTask run after a
 * delay. Both check this task's crashCountReset flag before resetting and set it afterwards.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import android.app.Application;

import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.TimeUnit;

public final class CrashReporterDelayTask extends NonUpgradeAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts false and is set true by whichever trigger acts first.
     */
    public boolean crashCountReset;

    @Override
    public final String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 3764923)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 3764923);
        }
        return "retail_v_crash_reporter_delay";
    }

    public CrashReporterDelayTask() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14672639)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14672639);
            return;
        }
        this.crashCountReset = false;
    }

    @Override
    public final void init(Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect, 4840626)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect, 4840626);
            return;
        }
        scheduleCrashCountReset(application);
    }

    // Resets the Java crash count when the first activity stops or after 15 seconds, whichever comes first.
    private void scheduleCrashCountReset(Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect, 13780232)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect, 13780232);
        } else {
            // The callbacks object removes itself on the first activity stop, so it acts at most
            // once.
            application.registerActivityLifecycleCallbacks(new ResetCrashCountCallbacks(this, application));
            // A new single-thread scheduled executor is created just for this one delayed run.
            Jarvis.newSingleThreadScheduledExecutor("ResetCrashCount-Delay").schedule(new ResetCrashCountTask(this, application), 15, TimeUnit.SECONDS);
        }
    }
}
