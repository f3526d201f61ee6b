package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a screenLocationPoint added to the map is made from: a point kept at a place of the map
 * view (x and y in pixels), whose position on the map its click reports.
 */
public class ScreenLocationPointOptions {
    private int x;
    private int y;

    public ScreenLocationPointOptions position(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
