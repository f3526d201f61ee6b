package com.sankuai.meituan.mapsdk.maps.model;

/**
 * A screen area taken by an app button, which map labels keep clear of (pixels).
 */
public class MapUIButtonCollision {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public MapUIButtonCollision(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
