package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.interfaces.IGroundOverlay;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;

/**
 * Stand-in: the engine's ground overlay (a native renderer, not rebuilt); it keeps its options and
 * draws nothing.
 */
public class MTGroundOverlay extends MTOverlay implements IGroundOverlay {

    public final GroundOverlayOptions options;

    public MTGroundOverlay(GroundOverlayOptions options) {
        this.options = options;
    }
}
