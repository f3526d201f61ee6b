package com.meituan.retail.c.android.poi.model;

/** Where the device was located: the coordinates a locating request answers with. */
public class CityLocation {
    private final double latitude;
    private final double longitude;

    public CityLocation(double latitude, double longitude) {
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
