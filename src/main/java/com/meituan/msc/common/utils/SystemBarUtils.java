/*
 * Works out navigation bar heights, and in particular how much of the screen a navigation bar
 * really takes. getVisibleNavigationBarHeight first treats screens with an aspect ratio below 1.86
 * as having no gesture bar. It then reads a brand-specific settings key to classify the bar as
 * shown, hidden or unknown, and in the unknown case compares the real screen height with the app
 * display height. getNavigationBarHeightPx supplies the system bar height used in each branch.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class SystemBarUtils {

    /**
     * Density of the system resources, which can differ from the app's own density;
     * getNavigationBarHeightPx rescales against it.
     */
    public static final float systemDensity = Resources.getSystem().getDisplayMetrics().density;
    public static final String brand = Build.BRAND.toLowerCase();

    public static int getNavigationBarHeight(Context context) {
        return getNavigationBarHeightPx(context);
    }

    public static int getNavigationBarHeightPx(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Looks up the framework's navigation_bar_height dimension; 0 is returned when the
        // resource is not found.
        int navigationBarHeighResId = resources
                .getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeighResId > 0) {
            int navigationBarHeightInPixels = resources.getDimensionPixelSize(navigationBarHeighResId);
            //当前密度与系统密度不一致时，以系统密度为基准对高度进行缩放
            if (systemDensity != displayMetrics.density) {
                // Example: 126px at app density 3.0 is 42dp, and 42dp at system density 2.75 gives
                // 116px.
                int navigationBarHeightInDp = (int) (navigationBarHeightInPixels / resources.getDisplayMetrics().density + 0.5);

                return (int) (navigationBarHeightInDp * systemDensity + 0.5f);
            }
            return navigationBarHeightInPixels;
        }
        return 0;
    }

    public static boolean isHuaweiOrHonor() {
        return brand.contains("huawei") || brand.contains("honor");
    }

    public static boolean isNavBarMinimizeOff(Context context) {
        // A missing setting reads as 0, so this returns true when the key is absent.
        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0;
    }

    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes system decorations, so the height is the full physical height
        // rather than the app area.
        display.getRealMetrics(metrics);

        return metrics.heightPixels;
    }

    /**
     * 获取当前NavigationBar的可见高度
     */
    public static int getVisibleNavigationBarHeight(@NonNull Context context) {
        if (context == null) {
            MSCLogger.log("SystemInfoUtils", "getSystemNavigationBarHeight context param is null");
            return 0;
        }
        // 根据屏幕宽高比判断是否为全面屏
        boolean navigationGestureEnabled = false;
        // Below Android N the ratio is not measured, and the method then always returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            int displayMetricsWidth = metrics.widthPixels;
            int displayMetricsHeight = getRealScreenHeight(context);

            float bigSide = displayMetricsWidth >= displayMetricsHeight ? displayMetricsWidth : displayMetricsHeight;
            float littleSide = displayMetricsWidth >= displayMetricsHeight ? displayMetricsHeight : displayMetricsWidth;
            // Example: 2400x1080 gives 2.22 and continues, while 1920x1080 gives 1.78 and returns
            // 0; orientation does not matter because the longer side is divided by the shorter.
            float ratio = bigSide / littleSide;
            navigationGestureEnabled = ratio >= 1.86f;
        }
        if (!navigationGestureEnabled) {
            // 没有手势栏直接返回
            return 0;
        }
        // 判断手势栏的开启开关
        ContentResolver contentResolver = context.getContentResolver();
        int state = -1;
        // Each brand branch maps its own settings key to state; a brand not listed keeps -1.
        if (brand.contains("vivo")) {
            state = Settings.Secure.getInt(contentResolver, "navigation_gesture_on", 0);
        } else if (brand.contains("oppo") || brand.contains("realme")) {
            state = Settings.Secure.getInt(contentResolver, "hide_navigationbar_enable", 0);
        } else if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
            // 小米手机无法直接判断，按未知处理
            state = -1;
        } else if (isHuaweiOrHonor()) {
            state = Settings.Global.getInt(contentResolver, "navigationbar_is_min", 0);
        } else if (brand.contains("oneplus")) {
            state = Settings.Secure.getInt(contentResolver, "navigation_mode", 0);
            // In this branch, mode 2 with on-screen keys enabled is counted as a shown bar.
            if (state == 2 && Settings.System.getInt(contentResolver, "buttons_show_on_screen_navkeys", 0) != 0) {
                state = 0;
            }
        } else if (brand.contains("samsung")) {
            state = Settings.Global.getInt(contentResolver, "navigationbar_hide_bar_enabled", 0);
        } else if (brand.contains("smartisan")) {
            // 锤子
            state = Settings.Global.getInt(contentResolver, "navigationbar_trigger_mode", 0);
        } else if (brand.contains("nokia")) {
            if (Settings.Secure.getInt(contentResolver, "swipe_up_to_switch_apps_enabled", 0) != 0
                    || Settings.System.getInt(contentResolver, "navigation_bar_can_hiden", 0) != 0) {
                state = 1;
            } else {
                state = 0;
            }
        } else if (brand.contains("google")) {
            state = 0;
        }
        // 系统导航栏高度
        int systemBarHeight = getNavigationBarHeightPx(context);
        // displayMetricsHeight 为应用可用高度；windowDisplayHeight 为屏幕真实高度
        int displayMetricsHeight, windowDisplayHeight;
        int displayMetricsDiffHeight = 0;
        // 0: 显示导航栏，1: 隐藏导航栏，-1: 未知
        if (state == 0) {
            // A shown bar reports the full system height; any state other than 0 and -1 reaches
            // the final return of 0.
            return systemBarHeight;
        }
        boolean isShownToolBarHeight = false;
        if (state == -1) {
            // With this switch on, a forced full-screen gesture setting on an Activity context is
            // checked by comparing the content view's bottom with the real screen height. The bar
            // counts as shown only when the content ends above the screen bottom; otherwise 0 is
            // returned. Without an Activity, the setting or a content view, the bar is assumed to
            // be shown.
            if (MSCHornRollbackConfig.isXiaomiFullScreenDeviceWithNavigationBarEnabled()) {
                if (Build.MANUFACTURER.toLowerCase().equals("xiaomi") && Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0
                        && context instanceof Activity) {
                    Activity targetActivity = (Activity) context;
                    View contentView = targetActivity.findViewById(android.R.id.content);
                    if (contentView != null) {
                        int screenRealHeightValue = getRealScreenHeight(targetActivity);
                        int decorContentHeight = contentView.getBottom();
                        isShownToolBarHeight = decorContentHeight < screenRealHeightValue;
                    } else {
                        isShownToolBarHeight = true;
                    }
                } else {
                    isShownToolBarHeight = true;
                }
                if (!isShownToolBarHeight) {
                    return 0;
                }
            }
            DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
            DisplayMetrics windowDisplayMetrics = new DisplayMetrics();
            // The copy starts from the app metrics, and getRealMetrics then overwrites it with the
            // real screen size.
            windowDisplayMetrics.setTo(displayMetrics);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(windowDisplayMetrics);
            systemBarHeight = getNavigationBarHeightPx(context);
            windowDisplayHeight = windowDisplayMetrics.heightPixels;
            displayMetricsHeight = displayMetrics.heightPixels;
            // state is reused to hold the forced gesture setting. With that setting on, the app
            // height is raised by the bar height when the sum still fits within the real height.
            // Example: real 2400, app 2270 and bar 130 give 2400, a difference of 0 and a result
            // of 0; with the setting off, the difference is 130 and 130 is returned.
            state = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
            // 强制全面屏手势时修正可用高度
            if (state != 0 && systemBarHeight >= 0 && (displayMetricsDiffHeight = systemBarHeight + displayMetricsHeight) <= windowDisplayHeight) {
                displayMetricsHeight = displayMetricsDiffHeight;
            }
            displayMetricsDiffHeight = windowDisplayMetrics.heightPixels - displayMetricsHeight;
            // A difference smaller than the bar, or a bar height of zero or less, means the bar
            // takes no space.
            return displayMetricsDiffHeight < systemBarHeight || systemBarHeight <= 0 ? 0 : getNavigationBarHeightPx(context);
        }
        return 0;
    }
}
