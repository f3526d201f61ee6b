/*
 * Compares dotted numeric version strings and uses them to decide whether the device build meets a
 * target. For one brand it reads a hidden system property once into the static miuiVersionName and
 * checks its number against thresholds chosen by digit count. For other brands it compares the
 * incremental build version against the target. It also picks a display version from the build
 * fields.
 */
package com.meituan.android.clipboard;

import android.os.Build;
import android.text.TextUtils;

public final class SystemVersionUtils {

    /**
     * 判断系统版本是否大于等于某个版本
     *
     * @param versionName    当前系统版本
     * @param targetVersionName 目标
     * @return true大于等于，false是小于
     */
    public static boolean isVersionAtLeast(String versionName, String targetVersionName) {
        // split takes a regex, so the dot is escaped; each part must parse as an int or the result
        // is false.
        String[] currentVersion = versionName.split("\\.");
        String[] targetVersion = targetVersionName.split("\\.");
        int currentSize = currentVersion.length;
        int targetSize = targetVersion.length;
        int size = Math.min(currentSize, targetSize);
        int remain = size;

        /**
         * 逐级判断两种版本，如果当前版本是大于目标版本，直接返回true，否则判断下一级别版本比较，如果一致就看下一级
         */
        for (int i = 0; i < size; i++) {
            try {
                int cNum = Integer.parseInt(currentVersion[i]);
                int tNum = Integer.parseInt(targetVersion[i]);
                if (cNum > tNum) {
                    return true;
                } else if (cNum == tNum) {
                    // Example: 10.2 against 10.2.1 matches two parts, remain hits 0, and 2 >= 3
                    // gives false, so a shorter equal prefix counts as lower.
                    if (--remain == 0) {
                        return currentSize >= targetSize;
                    }
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // Reached only if a split yields no parts, as for a string of dots alone.
        return false;
    }

    /**
     * 处理小米版本比较特殊，
     *
     * @param brand         机型
     * @param miuiVerName 目标版本
     * @return 是否满足条件
     */
    public static boolean isMiuiVersionSupported(String brand, String miuiVerName) {
        if (brand.equalsIgnoreCase("Xiaomi")) {
            if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                //不是miui系统
                return false;
            }
            // The property is read through reflection only while the cached name is empty, so a
            // failed read is retried on the next call.
            if (TextUtils.isEmpty(miuiVersionName)) {
                try {
                    Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                    miuiVersionName = (String) systemPropertiesClass.getDeclaredMethod("get", String.class)
                            .invoke(systemPropertiesClass, "ro.miui.ui.version.name");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            boolean miuiFlag = false;
            if (!TextUtils.isEmpty(miuiVersionName)) {
                // Text after the first V is parsed; a non-numeric part leaves versionInt at 0,
                // failing every threshold. Example: V125 gives length 3 and 125 >= 125, so true.
                String[] temp = miuiVersionName.split("V");
                if (temp.length > 1 && temp[1] != null) {
                    final int length = temp[1].length();
                    int versionInt = 0;
                    try {
                        versionInt = Integer.parseInt(temp[1]);
                    } catch (NumberFormatException e) {
                    }
                    // 按版本号位数选择比较的阈值
                    if (length <= 2) {
                        miuiFlag = versionInt >= 13;
                    } else if (length == 3) {
                        miuiFlag = versionInt >= 125;
                    } else {
                        miuiFlag = versionInt >= 1250;
                    }
                }
            }
            return miuiFlag;
        } else {
            String inlineVersionName = Build.VERSION.INCREMENTAL;
            if (!TextUtils.isEmpty(inlineVersionName)) {
                // Uses the text after the first V when present, otherwise the whole string, as the
                // current version.
                String[] temp = inlineVersionName.split("V");
                if (temp.length == 1) {
                    return isVersionAtLeast(temp[0], miuiVerName);
                } else if (temp.length > 1 && temp[1] != null) {
                    return isVersionAtLeast(temp[1], miuiVerName);
                }
            }
        }
        return false;
    }

    /**
     * 缓存的小米手机版本名
     */
    public static String miuiVersionName;

    /**
     * 获取当前版本号
     *
     * @return Build.DISPLAY包含INCREMENTAL时返回DISPLAY，否则返回INCREMENTAL
     */
    public static String getSystemDisplayVersion() {
        String version = Build.DISPLAY;
        // DISPLAY is kept only when it contains INCREMENTAL; an empty DISPLAY falls back to
        // INCREMENTAL.
        if (TextUtils.isEmpty(version) || !version.contains(Build.VERSION.INCREMENTAL)) {
            version = Build.VERSION.INCREMENTAL;
        }
        return version;
    }
}
