/*
 * A single stateless instance does spherical Mercator both ways on a sphere of 6378137 m. Latitude
 * is clamped to ±85.05112878 first, so a pole maps to the world's edge and comes back from
 * toLatLng at the clamped latitude.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/** Converts between degrees and the Web Mercator plane (metres), where distances are nearly true locally. */
public enum PointConverter {
    INSTANCE;

    private static final double EARTH_RADIUS = 6378137.0;
    private static final double MAX_LATITUDE = 85.05112878;

    public PlanePoint toPlanePoint(LatLng latLng) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng.latitude));
        double x = Math.toRadians(latLng.longitude) * EARTH_RADIUS;
        // Latitude 0 gives y = 0, and longitude 180 gives x = π·R, about 20037508 m.
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        return new PlanePoint(x, y);
    }

    public LatLng toLatLng(PlanePoint point) {
        double lng = Math.toDegrees(point.x / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.y / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
