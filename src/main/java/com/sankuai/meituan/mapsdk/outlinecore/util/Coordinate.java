package com.sankuai.meituan.mapsdk.outlinecore.util;

/** The coordinate system a point is given in. */
public enum Coordinate {
    COORDINATE_TYPE_WGS84,
    COORDINATE_TYPE_GCJ02
}
