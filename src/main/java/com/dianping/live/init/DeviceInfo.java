package com.dianping.live.init;

import android.content.Context;
import android.location.Location;

import com.meituan.android.singleton.CitySingleton;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.uuid.GetUUID;

/** The device facts the live pages send: its uuid, the app's city and the last known location. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getUuid(Context context) {
        return GetUUID.getInstance().getUUID(context);
    }

    /** The app's city (-1 while none is chosen). */
    public static long getCityId(Context context) {
        return CitySingleton.getInstance().getCityId();
    }

    /** The last location the app located, 0 before any. */
    public static double getLatitude(Context context) {
        Location location = LocationCache.getInstance().getLocation();
        return location == null ? 0 : location.getLatitude();
    }

    public static double getLongitude(Context context) {
        Location location = LocationCache.getInstance().getLocation();
        return location == null ? 0 : location.getLongitude();
    }
}
