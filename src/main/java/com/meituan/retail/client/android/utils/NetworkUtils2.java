package com.meituan.retail.client.android.utils;

import android.content.Context;

import com.meituan.retail.common.android.utils.LocationUtils2;

/** Whether the device can locate: its location service is on. */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    public static boolean isLocationAvailable(Context context) {
        return LocationUtils2.checkLocationServiceStatus(context);
    }
}
