/*
 * Process-wide tracker for staged preload metrics. recordStep reports a step at once as a page
 * metric and remembers it; completeSteps later reports each remembered step from 1 up to a target
 * as a general metric and forgets it. Both act only when the phased warm-up flag and the segment
 * report switch are on. Every report carries preloadId, the hex hash code of the single instance,
 * so both reports for a step can be matched.
 */
package com.meituan.msc.modules.page.render.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.sankuai.meituan.interfaces.MscReporter;

import java.util.HashMap;
import java.util.HashSet;

// package com.meituan.msc.modules.page.render.webview

public final class SegmentPreloadTracker {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile SegmentPreloadTracker instance;

    public final String preloadId = Integer.toHexString(hashCode());
    /**
     * Holds boxed Integer step numbers; a step recorded twice is stored once.
     */
    public HashSet reportedSteps = new HashSet();

    public static SegmentPreloadTracker getInstance() {
        if (instance == null) {
            synchronized (SegmentPreloadTracker.class) {
                if (instance == null) {
                    instance = new SegmentPreloadTracker();
                }
            }
        }
        return instance;
    }

    public void registerLifecycleCallbacks(Context context) {
        // Casts the application context, so the context passed must yield an Application; none of
        // the registered callbacks report anything.
        final Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // the timestamp is read but not used
                System.currentTimeMillis();
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }


            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public boolean isPreloadEnabled() {
        return MSCHornPreloadConfig.isPreloadSwitchOn() && com.hihonor.push.sdk.h.n();
    }

    public void recordStep(int reportStep) {
        if (!ABTestFlags.isPhasedWarmUp() || !MSCHornPreloadConfig.isSegmentReportEnabled()) {
            return;
        }
        this.reportedSteps.add(reportStep);
        HashMap metrics = new HashMap();
        metrics.put("step", String.valueOf(reportStep));
        metrics.put("preloadId", this.preloadId);
        MscReporter.reportPageMetric("msc.segment.preload", metrics);
    }

    public void completeSteps(int targetStep) {
        // Returning early on an empty set means completeSteps before any recordStep reports
        // nothing.
        if (!ABTestFlags.isPhasedWarmUp() || !MSCHornPreloadConfig.isSegmentReportEnabled() || this.reportedSteps.isEmpty()) {
            return;
        }
        // Only steps 1 to targetStep are checked. With {2, 5} recorded and a target of 3, step 2
        // is reported and removed, while 5 stays for a later call. Steps of 0 or below are never
        // reached.
        for (int i = 1; i <= targetStep; i++) {
            // remove(i) autoboxes i to Integer, matching what recordStep stored, and returns true
            // only if the step was present.
            if (this.reportedSteps.remove(i)) {
                HashMap metrics = new HashMap();
                metrics.put("step", String.valueOf(i));
                metrics.put("preloadId", this.preloadId);
                MscReporter.reportMetric("msc.segment.preload", metrics);
            }
        }
    }
}
