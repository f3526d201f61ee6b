package com.meituan.retail.c.android.utils;

import com.meituan.retail.common.android.utils.LaunchMonitor;

import java.util.HashMap;

/**
 * The older start screens' launch steps (launcher, splash), handed on to the app's LaunchMonitor:
 * each mark or record is a step of the cold-launch report, the ad and home flags its parameters.
 */
public final class LaunchTracker {
    private LaunchTracker() {
    }

    public static void mark(String step) {
        LaunchMonitor.addStep(step);
    }

    public static void record(String step) {
        LaunchMonitor.addStep(step);
    }

    /** The launcher goes on to its target after the launch fragment. */
    public static void recordContinue() {
        LaunchMonitor.addStep("launcher_continue");
    }

    public static void recordShowHome(boolean showHome) {
        putParam("showHome", showHome);
    }

    /** The splash has an ad to load. */
    public static void setHasAd(boolean hasAd) {
        putParam("hasAd", hasAd);
    }

    /** The splash ad image is on screen. */
    public static void onAdShown() {
        LaunchMonitor.setAdvertShown(true);
    }

    private static void putParam(String key, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        LaunchMonitor.putReportParams(params);
    }
}
