package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.MTMap;

/** Hears that a map view's map is ready to use. */
public interface MapReadyCallback {
    void onMapReady(MTMap map);
}
