/*
 * Task named "retail_v_mem_check" whose init wires up memory monitoring. It hands MemoryMonitor a
 * listener that reports each usage reading as MCMemoryUseRate. At a usage of 0.5 or more, that
 * listener clears the image memory cache on the main thread and, 3 s later, reports the usage
 * measured then as MCMemoryClearEvent. init also starts a FullGcMonitor and registers a
 * ForegroundListener with ActivityTracker, so MemoryMonitor is told about app switches.
 * lastClearTime links successive clear reports.
 */
package com.meituan.retail.android.launchtask.homeready.memorymonitor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.core.android.image.ImageManager;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.TimeUnit;

public final class OomMonitorTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    public OomMonitorTask() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9576996)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9576996);
            return;
        }
        lastClearTime = 0L;
    }

    @Override
    public String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6264198)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6264198);
        }
        return "retail_v_mem_check";
    }

    /**
     * Wall-clock time in ms of the previous clear report, where 0 means there has been none yet.
     * Only the constructor and reportMemoryClear write it, and reportMemoryClear runs only from
     * the main-thread callbacks in init.
     */
    public long lastClearTime;

    @Override
    public void init(@NonNull Application app) {
        Object[] objArr = {app};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3930856)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3930856);
            return;
        }
        MemoryMonitor.initialize(new MemoryListener() {
            @Override
            public void onMemoryUsage(final float usage, int foreground) {
                reportMemoryUsage(usage, foreground);
                // Each reading at or above 0.5 posts its own clear and its own follow-up report.
                if (usage >= 0.5f) {
                    // Posting to the main looper runs the clear on the main thread, whatever
                    // thread delivered the reading.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils3.logInfo("OomMonitor", "clearMemory");
                            ImageManager.getInstance().clearMemory(app);
                            // new Handler() binds to the current thread's looper, which inside
                            // this runnable is the main one, so the follow-up also runs on the
                            // main thread, 3000 ms after the clear.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The report carries the usage measured after the delay, not
                                    // the reading that triggered the clear.
                                    final float afterClearUsage = MemoryMonitor.getMemoryUsage();

                                    long afterClearTime = System.currentTimeMillis();
                                    reportMemoryClear(afterClearTime, afterClearUsage);
                                }
                            }, 3 * 1000);
                        }
                    });
                }
            }
        });
        // start schedules the first GC pass 20 s from now on the monitor's own thread.
        new FullGcMonitor().start();
        ActivityTracker.getInstance().addListener(new ForegroundListener());
    }

    private void reportMemoryUsage(float usage, int foreground) {
        Object[] objArr = {new Float(usage), new Integer(foreground)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1869518)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1869518);
            return;
        }
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName("MCMemoryUseRate");
        // Usage is sent in per-mille and truncated: 0.625 becomes 625. foreground is sent as a
        // string tag.
        EventHub.dispatchEvent(builder
                .addValue((int) (1000 * usage))
                .addTag("platform", "android")
                .addTag("version", AppInitManager.getInstance().getVersionName())
                .addTag("foreground", String.valueOf(foreground))
                .build());
    }

    private void reportMemoryClear(long afterClearTime, float afterClearUsage) {
        Object[] objArr = {new Long(afterClearTime), new Float(afterClearUsage)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3465448)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3465448);
            return;
        }
        // The first report has no earlier one to measure from, so it keeps 0 and falls into bucket
        // "0".
        long sinceLastClear = 0L;
        if (lastClearTime != 0) {
            sinceLastClear = afterClearTime - lastClearTime;
        }
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName("MCMemoryClearEvent");
        MetricSet.MetricSetBuilder versionBuilder = builder
                .addValue((int) (afterClearUsage * 1000))
                .addTag("version", AppInitManager.getInstance().getVersionName());
        String interval = getTimeInterval(sinceLastClear);
        EventHub.dispatchEvent(versionBuilder
                .addTag("interval", interval)
                .build());
        // Stored after dispatch, so the next report measures its interval from this report's time.
        lastClearTime = afterClearTime;
    }

    // 计次时间间隔 < 3min, 3min ~ 15min, > 15min
    private String getTimeInterval(long interval) {
        Object[] objArr = {new Long(interval)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10368820)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10368820);
        }
        // Example: reports 10 minutes apart give 600000 ms, which is not under 180000 but is under
        // 900000, so the bucket is "1". Exactly 15 minutes gives "2".
        if (interval < TimeUnit.MINUTES.toMillis(3)) {
            return "0";
        } else if (interval < TimeUnit.MINUTES.toMillis(15)) {
            return "1";
        } else {
            return "2";
        }
    }
}
