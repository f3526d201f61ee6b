/*
 * Converts between LatLng and planar points on a square world worldWidth units wide, using the
 * spherical Mercator formulas. toPoint and toLatLng invert each other, and both return null for
 * null input.
 */
package com.meituan.mtmap.mtsdk.api;

import com.meituan.mtmap.mtsdk.api.model.LatLng;

/**
 * mercator 投影
 */
public class SphericalMercatorProjection {
    public final double worldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    public LatLng toLatLng(Point point) {
        if (point == null) {
            return null;
        }

        // Example: with worldWidth 256, the point (128, 128) gives x 0 and y 0. This yields lng 0,
        // and atan(exp(0)) * 2 = 90 degrees gives lat 0.
        double x = point.x / worldWidth - 0.5;
        double lng = x * 360;

        double y = 0.5 - (point.y / worldWidth);
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }

    public Point toPoint(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        // Latitude 0 maps to y 0.5, and northern latitudes map to smaller y. At latitude ±90 the
        // log term is infinite, so y becomes infinite.
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

        return new Point(x * worldWidth, y * worldWidth);
    }

}
