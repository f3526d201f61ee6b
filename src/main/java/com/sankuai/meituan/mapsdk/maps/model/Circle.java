package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTCircle;

/**
 * A circle on the map, as the app holds it; its calls go to the engine's circle.
 */
public final class Circle {

    public final IMTCircle delegate;

    public Circle(IMTCircle delegate) {
        this.delegate = delegate;
    }
}
