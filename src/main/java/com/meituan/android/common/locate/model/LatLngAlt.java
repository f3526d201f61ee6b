/*
 * An immutable point; the two-argument constructor delegates with an altitude of 0.
 */
package com.meituan.android.common.locate.model;

/** A point by latitude, longitude and altitude (metres, 0 when unknown). */
public class LatLngAlt {
    private final double lat;
    private final double lng;
    private final double alt;

    public LatLngAlt(double lat, double lng) {
        this(lat, lng, 0);
    }

    /**
     * No range checks: the values are stored as passed.
     */
    public LatLngAlt(double lat, double lng, double alt) {
        this.lat = lat;
        this.lng = lng;
        this.alt = alt;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getAlt() {
        return alt;
    }
}
