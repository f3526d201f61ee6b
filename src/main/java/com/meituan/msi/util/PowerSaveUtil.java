/*
 * Decides whether the device is in power-save mode and names the broadcast action that signals
 * changes to it. The platform PowerManager check runs first. Only when it reports false does the
 * code consult vendor settings on Huawei and Xiaomi, choosing by Build.MANUFACTURER without regard
 * to case.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * 耗电模式检测类
 */
public final class PowerSaveUtil {

    /**
     * 小米省电模式开关的系统设置项
     */
    private static final String POWER_SAVE_MODE_OPEN_KEY = "POWER_SAVE_MODE_OPEN";

    /**
     * 判断当前是否处于省电模式
     */
    public static boolean isPowerSaveMode(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A true platform result wins outright, so the vendor checks only run when it reports
        // false or the manager is null.
        if (powerManager != null && powerManager.isPowerSaveMode()) {
            return true;
        }
        String lowerCaseManufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        //进一步兼容部分国产手机
        if (lowerCaseManufacturer.equalsIgnoreCase("huawei")) {
            try {
                // getInt without a default throws when the setting is absent, which the outer
                // catch turns into false. Values other than 4 or 1 fall through to the final
                // false.
                int powerMode = Settings.System.getInt(context.getContentResolver(), "SmartModeStatus");
                //状态为4时直接视为省电模式
                if (powerMode == 4) {
                    return true;
                }
                //状态为1时再读取系统属性确认
                if (powerMode == 1) {
                    try {
                        // SystemProperties is not public API, so it is reached by reflection. Only
                        // the exact string "true" counts as power-save.
                        Method powerMethod = Class.forName("android.os.SystemProperties")
                                .getMethod("get", String.class);
                        String value = (String) powerMethod.invoke(null, "sys.super_power_save");
                        return "true".equals(value);
                    } catch (Throwable t) {
                        return false;
                    }
                }
            } catch (Throwable t) {
                return false;
            }
        } else if (lowerCaseManufacturer.equalsIgnoreCase("xiaomi")) {
            try {
                // Exactly 1 means the mode is on; a missing setting throws and yields false.
                int powerMode = Settings.System.getInt(context.getContentResolver(), POWER_SAVE_MODE_OPEN_KEY);
                return powerMode == 1;
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    /**
     * Picks the broadcast action matching the vendor check isPowerSaveMode would use. Other
     * manufacturers get the platform's ACTION_POWER_SAVE_MODE_CHANGED.
     */
    public static String getPowerSaveAction() {
        String lowerCaseManufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if ("huawei".equalsIgnoreCase(lowerCaseManufacturer)) {
            // 华为手机省电模式 监测
            return "huawei.intent.action.POWER_MODE_CHANGED_ACTION";
        } else if ("xiaomi".equalsIgnoreCase(lowerCaseManufacturer)) {
            return "miui.intent.action.POWER_SAVE_MODE_CHANGED";
        }
        return PowerManager.ACTION_POWER_SAVE_MODE_CHANGED;
    }
}
