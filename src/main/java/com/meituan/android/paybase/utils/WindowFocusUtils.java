package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * A password page's window is kept out of screenshots and the recent-apps preview while the page
 * is shown.
 */
public final class WindowFocusUtils {

    private WindowFocusUtils() {
    }

    public static void onFocused(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void onUnfocused(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
