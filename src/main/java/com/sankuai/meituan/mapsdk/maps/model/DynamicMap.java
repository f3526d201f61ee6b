package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTDynamicMap;

/**
 * A dynamic map layer, as the app holds it; its calls go to the engine's layer.
 */
public final class DynamicMap {

    public final IMTDynamicMap delegate;

    public DynamicMap(IMTDynamicMap delegate) {
        this.delegate = delegate;
    }

    public void initDynamicMap(String filePath) {
        delegate.initDynamicMap(filePath);
    }

    public void removeDynamicMap() {
        delegate.removeDynamicMap();
    }
}
