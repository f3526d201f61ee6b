package com.meituan.retail.c.android.utils;

import android.content.Context;

/**
 * The phone's location switch. The privacy token names the caller; locating with the switch off
 * fails with the store request's code 2.
 */
public final class SwitchUtils {

    private SwitchUtils() {
    }

    public static boolean isEnabled(Context context, String token) {
        return LocationUtils.isLocationServiceEnabled(context);
    }
}
