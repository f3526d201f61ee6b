package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapProjection;

/**
 * The map's conversions between coordinates and screen points, as the app holds them; its calls
 * go to the map's projection.
 */
public final class Projection {

    public final MapProjection delegate;

    public Projection(MapProjection delegate) {
        this.delegate = delegate;
    }
}
