/*
 * An immutable pair of plane coordinates; equals compares both values exactly, and hashCode
 * multiplies x's hash by 31 and adds y's hash.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

/** A point on the Web Mercator plane, in metres. */
public class PlanePoint {
    public final double x;
    public final double y;

    public PlanePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlanePoint && ((PlanePoint) o).x == x && ((PlanePoint) o).y == y;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }
}
