package com.sankuai.meituan.mapsdk.maps.business;

/**
 * Gets the compass heading (degrees from north) and the sensor's accuracy changes.
 */
public interface CompassCallback {
    void onCompassChanged(float heading);

    void onCompassAccuracyChange(int accuracy);
}
