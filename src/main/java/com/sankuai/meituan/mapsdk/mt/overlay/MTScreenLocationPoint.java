package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPointOptions;

/**
 * Stand-in: the engine's screenLocationPoint (a native renderer, not rebuilt); it keeps its options and
 * draws nothing.
 */
public class MTScreenLocationPoint extends MTOverlay implements IMTScreenLocationPoint {

    public final ScreenLocationPointOptions options;

    public MTScreenLocationPoint(ScreenLocationPointOptions options) {
        this.options = options;
    }
}
