package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

/**
 * The four corners of the map area on screen and the bounds that hold them.
 */
public interface IVisibleRegion {

    LatLng getFarLeft();

    LatLng getFarRight();

    LatLngBounds getLatLngBounds();

    LatLng getNearLeft();

    LatLng getNearRight();
}
