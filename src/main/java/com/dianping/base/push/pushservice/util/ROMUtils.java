/*
 * Identifies the device maker by matching a fixed name against the build's manufacturer or brand.
 */
package com.dianping.base.push.pushservice.util;

import android.os.Build;

/**
 * Tells the phone maker's system from the build's manufacturer and brand.
 */
public final class ROMUtils {
    private ROMUtils() {
    }

    private static boolean is(String maker) {
        // Matching ignores case, and either field is enough: a device whose brand is "HONOR" makes
        // isHonor true.
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHonor() {
        return is("honor");
    }

    public static boolean isHuawei() {
        return is("huawei");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    public static boolean isVivo() {
        return is("vivo");
    }
}
