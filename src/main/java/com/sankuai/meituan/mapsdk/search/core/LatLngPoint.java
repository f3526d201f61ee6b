/*
 * Holds a fixed latitude and longitude pair for search requests and results.
 */
package com.sankuai.meituan.mapsdk.search.core;

/** A point of a map search, in degrees. */
public class LatLngPoint {
    private final double latitude;
    private final double longitude;

    public LatLngPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Formats with Java's default double text, for example LatLngPoint(39.9,116.4).
     */
    @Override
    public String toString() {
        return "LatLngPoint(" + latitude + "," + longitude + ")";
    }
}
