package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTHeatOverlay;

/**
 * A heatOverlay on the map, as the app holds it; its calls go to the engine's heatOverlay.
 */
public final class HeatOverlay {

    public final IMTHeatOverlay delegate;

    public HeatOverlay(IMTHeatOverlay delegate) {
        this.delegate = delegate;
    }
}
