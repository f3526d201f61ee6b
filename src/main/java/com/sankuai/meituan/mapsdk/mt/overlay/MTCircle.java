package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;

/**
 * Stand-in: the engine's circle (a native renderer, not rebuilt); it keeps its options and
 * draws nothing.
 */
public class MTCircle extends MTOverlay implements IMTCircle {

    public final CircleOptions options;

    public MTCircle(CircleOptions options) {
        this.options = options;
    }
}
