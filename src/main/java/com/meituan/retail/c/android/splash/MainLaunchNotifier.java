package com.meituan.retail.c.android.splash;

import com.meituan.retail.common.android.utils.LaunchMonitor;

/** Tells the launch report that the splash has started the main page. */
public final class MainLaunchNotifier {
    private MainLaunchNotifier() {
    }

    public static void notifyMainStarted() {
        LaunchMonitor.addStep("main_started");
    }
}
