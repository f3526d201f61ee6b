package com.meituan.retail.c.android.poi;

import android.app.Activity;

import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.poi.location.LocationCache;

/**
 * Locating and the last location under the names the home's title bar and the RN permission
 * module use; PoiManager locates and LocationCache holds the result.
 */
public final class PoiLocationManager {
    private static final PoiLocationManager INSTANCE = new PoiLocationManager();

    private PoiLocationManager() {
    }

    public static PoiLocationManager getInstance() {
        return INSTANCE;
    }

    /** Locates and requests the store; strategy 0 is the normal request, the only one PoiManager makes. */
    public void startLocate(Activity activity, int strategy, String from, PoiCallback callback) {
        PoiManager.getInstance().requestPoi(activity, from, callback);
    }

    public RetailLocation getLocation() {
        return LocationCache.getInstance().getLocation();
    }

    public boolean isLocated() {
        return getLocation() != null;
    }
}
