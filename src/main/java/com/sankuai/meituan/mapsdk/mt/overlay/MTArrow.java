package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.model.ArrowOptions;

/**
 * Stand-in: the engine's arrow (a native renderer, not rebuilt); it keeps its options and
 * draws nothing.
 */
public class MTArrow extends MTOverlay implements IMTArrow {

    public final ArrowOptions options;

    public MTArrow(ArrowOptions options) {
        this.options = options;
    }
}
