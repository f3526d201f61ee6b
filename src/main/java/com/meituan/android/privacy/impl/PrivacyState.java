package com.meituan.android.privacy.impl;

/** Whether the app is in the foreground, as the app's lifecycle tracking reports it. */
public final class PrivacyState {

    private static volatile boolean foreground;

    private PrivacyState() {
    }

    public static boolean isAppForeground() {
        return foreground;
    }

    public static void onAppForeground() {
        foreground = true;
    }

    public static void onAppBackground() {
        foreground = false;
    }
}
