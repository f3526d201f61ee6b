/*
 * Applies the WGS-84/GCJ-02 offset formula. delta evaluates two polynomial-plus-sine series around
 * a fixed origin and turns them into degree offsets. coordinateConvert then adds that offset to
 * reach GCJ-02, or subtracts it to reach WGS-84. The reverse step uses the offset computed at the
 * input point itself.
 */
package com.sankuai.meituan.location.core.utils;

import com.sankuai.meituan.location.api.Coordinate;
import com.sankuai.meituan.location.api.MTLocation;

/**
 * Converts between WGS-84 and GCJ-02 in Java (used when the native engine is not loaded): the
 * type names the target system. Points outside China are returned unchanged.
 */
public final class CoordinateUtils {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordinateUtils() {
    }

    public static Coordinate coordinateConvert(double lat, double lng, MTLocation.CoordinateType type) {
        // A NaN input or a missing type yields a NaN coordinate, never null.
        if (Double.isNaN(lat) || Double.isNaN(lng) || type == null) {
            return new Coordinate(Double.NaN, Double.NaN);
        }
        // A rectangle test only: points outside it come back unchanged, and every point inside it
        // is shifted.
        if (outOfChina(lat, lng)) {
            return new Coordinate(lat, lng);
        }
        double[] d = delta(lat, lng);
        // Any type other than GCJ02 is treated as a request for WGS-84 and subtracts the offset.
        if (type == MTLocation.CoordinateType.GCJ02) {
            return new Coordinate(lat + d[0], lng + d[1]);
        }
        return new Coordinate(lat - d[0], lng - d[1]);
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] delta(double lat, double lng) {
        // Both series take their arguments relative to 105 degrees east, 35 degrees north.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the series values into degrees. Latitude is divided by the meridian radius of
        // curvature A(1-EE)/(1-EE·sin²φ)^1.5, and longitude by the prime-vertical radius
        // A/√(1-EE·sin²φ) times cos φ.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
