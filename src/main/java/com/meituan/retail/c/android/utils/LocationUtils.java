package com.meituan.retail.c.android.utils;

import android.content.Context;

import com.meituan.retail.common.android.utils.LocationUtils2;

/**
 * The location checks under the names the RN permission module uses; LocationUtils2 holds them.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    public static boolean isLocationServiceEnabled(Context context) {
        return LocationUtils2.checkLocationServiceStatus(context);
    }

    public static boolean isLocationEnabled(Context context) {
        return isLocationServiceEnabled(context);
    }

    /** The privacy token names the caller; LocationUtils2 checks under its own. */
    public static boolean hasLocationPermission(Context context, String token) {
        return LocationUtils2.hasLocationPermission(context);
    }
}
