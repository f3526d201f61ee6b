package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTPolyline;

/**
 * A line on the map, as the app holds it; its calls go to the engine's line.
 */
public final class Polyline {

    public final IMTPolyline delegate;

    public Polyline(IMTPolyline delegate) {
        this.delegate = delegate;
    }
}
