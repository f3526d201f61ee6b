/*
 * An immutable latitude and longitude pair, stored as given with no range checks.
 */
package com.meituan.android.common.locate.model;

/** A point by latitude and longitude in degrees. */
public class Coordinate {
    private final double latitude;
    private final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
