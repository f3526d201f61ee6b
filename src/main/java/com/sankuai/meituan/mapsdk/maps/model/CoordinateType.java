package com.sankuai.meituan.mapsdk.maps.model;

/** The coordinate system of the positions a map is given. */
public enum CoordinateType {
    /** GCJ-02, the map's own system. */
    GCJ02(0),
    WGS84(1);

    /** What a map takes when it is given no system: its own. */
    public static final CoordinateType DEFAULT = GCJ02;

    public final int value;

    CoordinateType(int value) {
        this.value = value;
    }
}
