package com.meituan.msc.extern;

/**
 * The host's city/location controller: getCityId is the current city id, getLocateCityId the
 * located city id, getLatitude and getLongitude the coordinates of the last fix.
 */
public interface CityController {

    long getCityId();

    Double getLatitude();

    Double getLongitude();

    long getLocateCityId();
}
