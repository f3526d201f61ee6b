/*
 * Feeds GPS fixes from the platform LocationManager into the AbstractLocator handler chain.
 * onStart registers this object as a GPS listener on the main looper; each callback is wrapped as
 * an MtLocation tagged with the GPS type and passed to notifyLocatorMsg; onStop unregisters it.
 * gpsRunning mirrors whether the registration succeeded.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.LogUtils;

/** The GPS source: the platform's GPS provider, its fixes tagged as GPS fixes. */
public class SystemLocator extends AbstractLocator implements LocationListener {
    /** onStart: GPS updates requested. */
    public static final int STATE_STARTED = 0;
    /** onStart: no GPS provider or no permission. */
    public static final int STATE_UNAVAILABLE = 8;
    /**
     * Minimum time between GPS updates in milliseconds; the distance filter passed with it is 0,
     * so updates are not held back by distance.
     */
    private static final long MIN_TIME = 1000L;

    private static volatile SystemLocator sInstance;
    private final LocationManager locationManager;
    private volatile boolean gpsRunning;

    private SystemLocator(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static SystemLocator getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SystemLocator.class) {
                if (sInstance == null) {
                    sInstance = new SystemLocator(context);
                }
            }
        }
        return sInstance;
    }

    /** The instance if one was made, else null. */
    public static SystemLocator getInstance() {
        // Returns null until getInstance(Context) has been called once.
        return sInstance;
    }

    public boolean isGpsRunning() {
        return gpsRunning;
    }

    @Override
    public int onStart() {
        // getAllProviders lists providers whether or not they are enabled, so this only rules out
        // devices with no GPS provider at all; a disabled one still gets registered.
        if (locationManager == null || !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            return STATE_UNAVAILABLE;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, 0f, this, Looper.getMainLooper());
            gpsRunning = true;
            return STATE_STARTED;
        } catch (SecurityException e) {
            // Without location permission requestLocationUpdates throws; gpsRunning stays false,
            // so a later forceRequest does nothing.
            LogUtils.d("SystemLocator no gps permission");
            return STATE_UNAVAILABLE;
        }
    }

    @Override
    public void onStop() {
        gpsRunning = false;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void forceRequest() {
        // Re-registering restarts the update stream; onStop and onStart are called directly, so
        // the base class's running flag is not touched, and nothing happens when GPS was never
        // registered.
        if (gpsRunning) {
            onStop();
            onStart();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // The step and GPS type tags go into a fresh Bundle set on the wrapped fix.
        Bundle extras = new Bundle();
        extras.putInt(LocatorEvent.STEP, LocatorEvent.LOCATIONGETLOCATION);
        extras.putInt(LocatorEvent.TYPE, LocatorEvent.TYPEGPS);
        MtLocation mtLocation = new MtLocation(location);
        mtLocation.setExtras(extras);
        notifyLocatorMsg(mtLocation);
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
