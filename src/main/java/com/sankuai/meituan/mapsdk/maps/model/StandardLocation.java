package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.UserLocationLayer;

/**
 * The map's user-location layer, as the app holds it; its calls go to the layer.
 */
public final class StandardLocation {

    public final UserLocationLayer layer;

    public StandardLocation(UserLocationLayer layer) {
        this.layer = layer;
    }
}
