package com.meituan.retail.c.android.newhome.main2;

import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.home.android.newhome.main2.HomeLocationManager;

/** The home's location listener under the name the RN permission module asks for it. */
public final class HomeLocationHelper {

    private HomeLocationHelper() {
    }

    /** The home's store callback: it updates the location stores and tells the MRN home. */
    public static PoiCallback getLocationListener() {
        return HomeLocationManager.getInstance();
    }
}
