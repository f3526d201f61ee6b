package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.IGroundOverlay;

/**
 * An image laid over the map, as the app holds it; its calls go to the engine's overlay.
 */
public final class GroundOverlay {

    public final IGroundOverlay delegate;

    public GroundOverlay(IGroundOverlay delegate) {
        this.delegate = delegate;
    }
}
