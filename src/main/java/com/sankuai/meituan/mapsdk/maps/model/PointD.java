package com.sankuai.meituan.mapsdk.maps.model;

/** A point with double precision coordinates (screen pixels or projected meters). */
public class PointD {
    public double x;
    public double y;

    public PointD() {
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "PointD(" + x + ", " + y + ")";
    }
}
