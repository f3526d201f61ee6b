package com.sankuai.meituan.mapsdk.maps.model;

/** A location fix shown as the user's position on the map. */
public interface MapLocation {
    double getLatitude();

    double getLongitude();

    float getAccuracy();

    float getBearing();

    double getAltitude();

    float getSpeed();
}
