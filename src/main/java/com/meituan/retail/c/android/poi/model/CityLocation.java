package com.meituan.retail.c.android.poi.model;

/**
 * A located position together with the city it lies in (cityId, cityName), as the store pages
 * receive it from the city location request; a locating request answers with its coordinates.
 */
public class CityLocation extends RetailLocation {

    public CityLocation() {
    }

    public CityLocation(double latitude, double longitude) {
        setLatitude(latitude);
        setLongitude(longitude);
    }
}
