package com.sankuai.meituan.mapsdk.maps.model;

/**
 * A region of the map as a center and the latitude and longitude it spans (in degrees).
 */
public class LatLngRegion {

    public final LatLng center;
    public final double latitudeSpan;
    public final double longitudeSpan;

    public LatLngRegion(LatLng center, double latitudeSpan, double longitudeSpan) {
        this.center = center;
        this.latitudeSpan = latitudeSpan;
        this.longitudeSpan = longitudeSpan;
    }

    @Override
    public String toString() {
        return "LatLngRegion{center=" + center + ", latitudeSpan=" + latitudeSpan + ", longitudeSpan=" + longitudeSpan + "}";
    }
}
