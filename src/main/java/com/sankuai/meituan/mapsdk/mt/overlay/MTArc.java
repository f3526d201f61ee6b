package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;

/**
 * Stand-in: the engine's arc (a native renderer, not rebuilt); it keeps its options and
 * draws nothing.
 */
public class MTArc extends MTOverlay implements IMTArc {

    public final ArcOptions options;

    public MTArc(ArcOptions options) {
        this.options = options;
    }
}
