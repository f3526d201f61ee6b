/*
 * An Animation whose constructor tags it as the emerge type and keeps the position it grows from.
 */
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public final class EmergeAnimation extends Animation {

    /**
     * 标记的位置，从给定位置生长出来
     */
    public LatLng position;

    public EmergeAnimation(LatLng position) {
        animationType = AnimationType.EMERGE;
        // Keeps the caller's LatLng reference as given.
        this.position = position;
    }

    public final LatLng getPosition() {
        return position;
    }
}
