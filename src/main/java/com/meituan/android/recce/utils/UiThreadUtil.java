package com.meituan.android.recce.utils;

/** The Recce runtime's UI-thread helpers; they hand on to React Native's. */
public final class UiThreadUtil {
    private UiThreadUtil() {
    }

    public static boolean isOnUiThread() {
        return com.facebook.react.bridge.UiThreadUtil.isOnUiThread();
    }

    public static void assertOnUiThread() {
        com.facebook.react.bridge.UiThreadUtil.assertOnUiThread();
    }

    /** Always posts, even on the UI thread. */
    public static void runOnUiThread(Runnable runnable) {
        com.facebook.react.bridge.UiThreadUtil.runOnUiThread(runnable);
    }
}
