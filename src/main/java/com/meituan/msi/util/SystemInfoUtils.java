/*
 * Works out how many pixels of bottom navigation bar a device needs room for.
 * getSystemNavigationBarHeight returns 0 before Android N or when the screen's long-to-short side
 * ratio is under 1.86. Otherwise it reads a vendor settings value chosen by the lowercased brand.
 * A value of 0 returns the framework navigation_bar_height dimension through
 * getNavigationBarHeight. A value of -1, for an unmatched brand or Xiaomi, falls back to comparing
 * real and app-visible display heights. The density and brand fields are read once at class load
 * and shared by every call.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.meituan.msi.log.MsiLogger;

public final class SystemInfoUtils {
    /**
     * System density captured once; getNavigationBarHeight rescales to it when a context's
     * resources report a different density.
     */
    public static final float displayDensity;

    public static final String brand;

    static {
        displayDensity = Resources.getSystem().getDisplayMetrics().density;
        // Lowercased once so the contains checks below match regardless of the letter case
        // Build.BRAND uses.
        brand = Build.BRAND.toLowerCase();
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when the framework dimen is absent, which leaves height at 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
            float newDisplayDensity = context.getResources().getDisplayMetrics().density;
            if (displayDensity != newDisplayDensity) {
                // Converts back to dp at the context density, then to px at the system density;
                // e.g. 126 px at 3.0 gives 42 dp, and 42 × 2.75 + 0.5 gives 116 px.
                height = (int) (height / newDisplayDensity + 0.5);
                height = (int) (height * displayDensity + 0.5f);
            }
        }
        return height;
    }

    public static int getSystemNavigationBarHeight(@NonNull Context context) {
        if (context == null) {
            MsiLogger.d("SystemInfoUtils getSystemNavigationBarHeight context param is null");
            return 0;
        }
        boolean isTabletDevice = false;
        // Below Android N this block is skipped, isTabletDevice stays false and the method returns
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Display display = ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            int screenWidth, screenHeight;
            // Orders the real screen sides so the ratio below is long over short in either
            // rotation.
            if (dm.widthPixels < dm.heightPixels) {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            } else {
                screenWidth = dm.heightPixels;
                screenHeight = dm.widthPixels;
            }

            // E.g. 1080×2340 gives 2.17 and passes; 1080×1920 gives 1.78 and returns 0 below.
            isTabletDevice = screenHeight / ((float) screenWidth) >= 1.86f;
        }

        if (!isTabletDevice) {
            /*不是刘海屏或者轨道屏机型，则无需处理*/
            return 0;
        }

        // -1 survives for unmatched brands and for Xiaomi, whose branch sets nothing; any result
        // other than 0 or -1 reaches the final return 0.
        int result = -1;

        if (brand.contains("vivo")) {
            /*vivo处理底部屏幕被挡*/
            result = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0);
        } else if (brand.contains("oppo") || brand.contains("realme")) {
            /*OPPO(含 realme)处理底部屏幕被挡*/
            result = Settings.Secure.getInt(context.getContentResolver(), "hide_navigationbar_enable", 0);
        } else if (isXiaomi()) {
            /*xiaomi处理底部屏幕被挡*/
        } else if (brand.contains("huawei") || brand.contains("honor")) {
            /*huawei处理底部屏幕被挡*/
            result = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
        } else if (brand.contains("oneplus")) {
            /*oneplus处理底部屏幕被挡*/
            result = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
            // For navigation_mode 2, a nonzero buttons_show_on_screen_navkeys resets result to 0,
            // so the bar height is returned.
            if (result == 2) {
                /*处理按键不显示在屏幕上的机型*/
                if (Settings.System.getInt(context.getContentResolver(), "buttons_show_on_screen_navkeys", 0) != 0) {
                    result = 0;
                }
            }
        } else if (brand.contains("samsung")) {
            /*samsung处理底部屏幕被挡*/
            result = Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled", 0);
        } else if (brand.contains("smartisan")) {
            /*smartisan处理底部屏幕被挡*/
            result = Settings.Global.getInt(context.getContentResolver(), "navigationbar_trigger_mode", 0);
        } else if (brand.contains("nokia")) {
            /*nokia处理底部屏幕被挡*/
            if (Settings.Secure.getInt(context.getContentResolver(), "swipe_up_to_switch_apps_enabled", 0) != 0
                    || Settings.System.getInt(context.getContentResolver(), "navigation_bar_can_hiden", 0) != 0) {
                // Either Nokia flag being set gives 1, which ends at the final return 0; neither
                // set gives 0 and the bar height.
                result = 1;
            } else {
                result = 0;
            }
        } else if (brand.contains("google")) {
            result = 0;
        }

        if (result == 0) {
            /*以上机型的手势模式和全面屏模式，导航栏高度的获取*/
            return getNavigationBarHeight(context);
        }
        if (result == -1) {
            /*以上机型未适配的手势模式和全面屏模式，处理方式*/
            DisplayMetrics originalDisplayMetrics = context.getResources().getDisplayMetrics();
            DisplayMetrics currentDisplayMetrics = new DisplayMetrics();
            // Copies the app-visible metrics first; getRealMetrics then overwrites the size with
            // the full display, so the two heights can be compared.
            currentDisplayMetrics.setTo(originalDisplayMetrics);

            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            defaultDisplay.getRealMetrics(currentDisplayMetrics);
            int statusBarHeight = getNavigationBarHeight(context);
            int totalDisplayHeight = currentDisplayMetrics.heightPixels;
            int normalDisplayHeight = originalDisplayMetrics.heightPixels;
            // With force_fsg_nav_bar set, normal height grows by the bar height when the real
            // height allows it. E.g. 2214 + 126 ≤ 2340 makes it 2340, so the check below fails and
            // 0 is returned.
            if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                if (statusBarHeight >= 0) {
                    normalDisplayHeight = (totalDisplayHeight >= normalDisplayHeight + statusBarHeight) ?
                            (normalDisplayHeight + statusBarHeight) : normalDisplayHeight;
                }
            }

            // Without that flag, 2340 − 2214 = 126 ≥ 126, so the bar height is returned.
            if (statusBarHeight > 0 && (totalDisplayHeight - normalDisplayHeight >= statusBarHeight)) {
                /* 当导航栏高度大于0，且实际显示高度比正常显示高度高statusBarHeight以上时，可以确认是隐藏状态*/
                return getNavigationBarHeight(context);
            }

            return 0;
        }

        return 0;
    }

    /**
     * Compares the manufacturer field, not brand, and needs an exact match.
     */
    public static boolean isXiaomi() {
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }
}
