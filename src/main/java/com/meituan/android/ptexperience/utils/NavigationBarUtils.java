/*
 * Returns the bottom navigation bar height in pixels, but only when the bar appears to take up
 * screen space; otherwise it returns 0. The height comes from the system "navigation_bar_height"
 * dimension. Presence is decided by comparing the full screen height with the window height, both
 * taken from React Native's DisplayMetricsHolder. A nonzero "force_fsg_nav_bar" global setting
 * first adds the bar height back onto the window height, which usually makes the result 0.
 */
package com.meituan.android.ptexperience.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.facebook.react.uimanager.DisplayMetricsHolder;

public final class NavigationBarUtils {
    /**
     * 判断底部虚拟按键栏是否存在，是否可见，存在时返回高度，不存在返回0
     *
     * @param context 上下文
     * @return 虚拟键高度
     */
    public static double getNavigationBarHeight(Context context) {
        int navigationHeight = 0;

        if (context != null) {
            try {
                // An identifier of 0 means the resource is missing. Any error is swallowed and the
                // height stays 0, and a height of 0 always makes the result 0.
                int navigationBarHeightId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (navigationBarHeightId > 0) {
                    navigationHeight = context.getResources().getDimensionPixelSize(navigationBarHeightId);
                }
            } catch (Throwable ignore) {
            }
        }

        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(context);
        DisplayMetrics display = DisplayMetricsHolder.getWindowDisplayMetrics();
        DisplayMetrics metrics = DisplayMetricsHolder.getScreenDisplayMetrics();

        int screenHeightPixels = metrics.heightPixels;
        int heightPixels = display.heightPixels;

        // 虚拟键栏是否存在
        boolean hasNavigation = false;

        try {
            // 通过系统设置强制显示了底部虚拟按键导航栏
            int value = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
            boolean forceUseNavBar = value != 0;
            if (forceUseNavBar && navigationHeight >= 0) {
                // For example, with window 2232, bar 126 and screen 2400, the sum 2358 fits within
                // 2400, so the window height becomes 2358.
                int checkHeight = heightPixels + navigationHeight;
                if (checkHeight <= screenHeightPixels) {
                    // 加上虚拟键高度后不超过整体高度时，修正高度
                    heightPixels = checkHeight;
                }
            }
        } catch (Throwable ignore) {
        }

        int heightPixels2 = metrics.heightPixels;
        // 高度差不小于虚拟键高度时，认为虚拟键栏存在
        hasNavigation = navigationHeight > 0 && heightPixels2 - heightPixels >= navigationHeight;

        double result = hasNavigation ? navigationHeight : 0;

        return result;
    }
}
