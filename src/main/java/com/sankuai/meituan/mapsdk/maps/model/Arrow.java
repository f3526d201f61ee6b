package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTArrow;

/**
 * A arrow on the map, as the app holds it; its calls go to the engine's arrow.
 */
public final class Arrow {

    public final IMTArrow delegate;

    public Arrow(IMTArrow delegate) {
        this.delegate = delegate;
    }
}
