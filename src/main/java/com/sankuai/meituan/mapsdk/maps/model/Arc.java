package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTArc;

/**
 * A arc on the map, as the app holds it; its calls go to the engine's arc.
 */
public final class Arc {

    public final IMTArc delegate;

    public Arc(IMTArc delegate) {
        this.delegate = delegate;
    }
}
