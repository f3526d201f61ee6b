package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTScreenLocationPoint;

/**
 * A screenLocationPoint on the map, as the app holds it; its calls go to the engine's screenLocationPoint.
 */
public final class ScreenLocationPoint {

    public final IMTScreenLocationPoint delegate;

    public ScreenLocationPoint(IMTScreenLocationPoint delegate) {
        this.delegate = delegate;
    }
}
