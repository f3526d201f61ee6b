/*
 * Lists the two ways a restricted area is scaled to fill the screen, each paired with a fixed
 * integer code.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum RestrictBoundsFitMode {
    /**
     * 地图将会缩放到铺满整个屏幕宽
     */
    FIT_WIDTH(0),
    /**
     * 地图将会缩放到铺满整个屏幕高
     */
    FIT_HEIGHT(1);

    private final int value;

    private RestrictBoundsFitMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
