/*
 * Logs the device's passive location fixes between a start call and a stop call. The manager field
 * doubles as the started flag: start does nothing while it is set, and stop clears it so tracking
 * can begin again. Only fixes that other location users already produce arrive here, at most one
 * per minute and only after a hundred metres of movement.
 */
package com.meituan.retail.c.android.newhome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.meituan.retail.c.android.utils.LogUtils;

/**
 * The device's places while the main page shows (when the app's config turns tracking on): the
 * passive provider's fixes are logged, so that a store's delivery range can be checked against them.
 */
public class LocationTracker implements LocationListener {

    /**
     * Minimum gap between delivered fixes, in milliseconds: one minute.
     */
    private static final long MIN_TIME_MS = 60_000L;
    /**
     * Minimum movement between delivered fixes, in metres.
     */
    private static final float MIN_DISTANCE_M = 100f;

    private LocationManager manager;

    public void start(Activity activity) {
        // Returns without registering when tracking is already on or fine location is not granted;
        // no permission is asked for here.
        if (manager != null || activity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
        }
    }

    public void stop() {
        if (manager != null) {
            // Unregisters before the manager is dropped, so no fix reaches this listener after
            // stop.
            manager.removeUpdates(this);
            manager = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix is logged as "latitude,longitude".
        LogUtils.log("LocationTracker", location.getLatitude() + "," + location.getLongitude(), new Object[0]);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
