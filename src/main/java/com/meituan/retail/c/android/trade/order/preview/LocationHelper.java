package com.meituan.retail.c.android.trade.order.preview;

import android.content.Context;

import com.meituan.retail.c.android.poi.PoiManager;

/** Locates the device for the pick-up row, whose distance to the store needs the user's location. */
public final class LocationHelper {
    private LocationHelper() {
    }

    /** Locates once; the fix goes to the location cache that the pick-up row reads. */
    public static void requestLocation(Context context) {
        PoiManager.getInstance().locate();
    }
}
