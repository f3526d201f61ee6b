package com.sankuai.meituan.mapsdk.maps;

/** Small numeric helpers of the map SDK. */
public final class MapUtils {
    private MapUtils() {
    }

    /** value held within [min, max]. */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
