package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;

/**
 * Stand-in: the engine's heatOverlay (a native renderer, not rebuilt); it keeps its options and
 * draws nothing.
 */
public class MTHeatOverlay extends MTOverlay implements IMTHeatOverlay {

    public final HeatOverlayOptions options;

    public MTHeatOverlay(HeatOverlayOptions options) {
        this.options = options;
    }
}
