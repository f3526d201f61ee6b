package com.sankuai.meituan.mapsdk.maps;

import android.content.res.Resources;

/**
 * Screen density of the device, for the map's pixel sizes.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
