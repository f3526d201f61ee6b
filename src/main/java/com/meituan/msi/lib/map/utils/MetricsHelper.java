package com.meituan.msi.lib.map.utils;

/** Checks of the map component's arguments. */
public final class MetricsHelper {

    private MetricsHelper() {
    }

    /** A latitude within -90..90 and a longitude within -180..180 (NaN is neither). */
    public static boolean isValidLatLng(double lat, double lng) {
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
    }
}
