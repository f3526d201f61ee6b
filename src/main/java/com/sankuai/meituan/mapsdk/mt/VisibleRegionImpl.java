/*
 * Holds a visible region: a latitude/longitude bounds plus four corner points, each returned
 * unchanged by its getter. MapProjection builds it from the engine's bounds, with near meaning the
 * south edge and far the north edge.
 */
package com.sankuai.meituan.mapsdk.mt;

import com.sankuai.meituan.mapsdk.maps.interfaces.IVisibleRegion;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

public final class VisibleRegionImpl implements IVisibleRegion {

    /**
     * The fields are final, but the constructor stores the caller's LatLngBounds and LatLng
     * objects as given.
     */
    public final LatLngBounds bounds;

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;

    public VisibleRegionImpl(LatLngBounds bounds, LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight){
        this.bounds=bounds;
        this.nearLeft=nearLeft;
        this.nearRight=nearRight;
        this.farLeft=farLeft;
        this.farRight=farRight;
    }

    @Override
    public final LatLng getFarLeft() {
        return farLeft;
    }

    @Override
    public final LatLng getFarRight() {
        return farRight;
    }

    @Override
    public final LatLngBounds getLatLngBounds() {
        return bounds;
    }

    @Override
    public final LatLng getNearLeft() {
        return nearLeft;
    }

    @Override
    public final LatLng getNearRight() {
        return nearRight;
    }
}
