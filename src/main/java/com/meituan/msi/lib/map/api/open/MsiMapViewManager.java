/*
 * Static registry of MsiMapView objects held through weak references, so a stored view can still
 * be collected, after which its reference's get() returns null.
 */
package com.meituan.msi.lib.map.api.open;

import com.meituan.msi.lib.map.view.map.MsiMapView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MsiMapViewManager {
    private static final HashMap<String, WeakReference<MsiMapView>> mapViews = new HashMap<>();

    public static void setMapViews(String key, MsiMapView mapView) {
        mapViews.put(key, new WeakReference<MsiMapView>(mapView));
    }

    public static WeakReference<MsiMapView> getCurrentMsiMapView(String key) {
        return mapViews.get(key);
    }

    public static String generateKey(String businessName, String mapName) {
        // Joins with an underscore, e.g. "a" and "b" give "a_b".
        return businessName + "_" + mapName;
    }
}
