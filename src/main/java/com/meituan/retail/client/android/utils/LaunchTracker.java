package com.meituan.retail.client.android.utils;

import com.meituan.retail.common.android.utils.LaunchMonitor;

import java.util.HashMap;

/**
 * The older splash's launch steps (ui/splash), handed on to the app's LaunchMonitor: marks are
 * steps of the cold-launch report, the permission and splash flags its state.
 */
public final class LaunchTracker {
    private LaunchTracker() {
    }

    public static void mark(String step) {
        LaunchMonitor.addStep(step);
    }

    public static void setPermissionGranted(boolean granted) {
        LaunchMonitor.setLocationPermission(granted);
    }

    /** The splash has an image to show. */
    public static void setHasSplash(boolean hasSplash) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hasSplash", hasSplash);
        LaunchMonitor.putReportParams(params);
    }

    public static void markSplashShown() {
        LaunchMonitor.markSplashShown();
    }
}
