package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/** The part of a location answer every location API gives: where, how exact, how fast. */
@MsiSupport
public class BaseLocationResponse {
    public double latitude;
    public double longitude;
    public float speed;
    public float accuracy;
    public double altitude;
    public float verticalAccuracy;
    public float horizontalAccuracy;

    public BaseLocationResponse(MsiLocation msiLocation) {
        latitude = msiLocation.latitude;
        longitude = msiLocation.longitude;
        speed = msiLocation.speed;
        accuracy = msiLocation.accuracy;
        altitude = msiLocation.altitude;
        verticalAccuracy = msiLocation.verticalAccuracy;
        horizontalAccuracy = msiLocation.accuracy;
    }
}
