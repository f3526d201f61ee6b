package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTPolygon;

/**
 * A polygon on the map, as the app holds it; its calls go to the engine's polygon.
 */
public final class Polygon {

    public final IMTPolygon delegate;

    public Polygon(IMTPolygon delegate) {
        this.delegate = delegate;
    }
}
