package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;

/**
 * Stand-in: the engine's polygon (a native renderer, not rebuilt); it keeps its options and
 * draws nothing.
 */
public class MTPolygon extends MTOverlay implements IMTPolygon {

    public final PolygonOptions options;

    public MTPolygon(PolygonOptions options) {
        this.options = options;
    }
}
