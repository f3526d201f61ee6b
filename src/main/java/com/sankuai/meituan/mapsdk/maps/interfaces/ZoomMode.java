package com.sankuai.meituan.mapsdk.maps.interfaces;

/** Whose zoom levels a map's zoom values follow. */
public enum ZoomMode {
    MEITUAN(0),
    TENCENT(1),
    AMAP(2);

    private final int value;

    ZoomMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
