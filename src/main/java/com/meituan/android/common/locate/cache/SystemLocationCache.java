/*
 * Wraps a location provider obtained through Privacy.createLocationManager in a process-wide
 * singleton. It turns that provider's last known location for a given provider name into an
 * MtLocation, returning null when there is no fix or the lookup throws.
 */
package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.location.Location;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.ExceptionReportUtils;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.LocationProvider;

public class SystemLocationCache {

    private static final String TAG = "SystemLocationCache ";
    private LocationProvider locationManager;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SystemLocationCache instance;

    private SystemLocationCache(Context context) {
        locationManager = Privacy.createLocationManager(context, "pt-c140c5921e4d3392");
    }

    /**
     * Only the context passed on the first call is used; contexts passed on later calls are
     * ignored.
     */
    public static SystemLocationCache getInstance(Context context) {
        if (instance == null) {
            synchronized (SystemLocationCache.class) {
                if (instance == null) {
                    instance = new SystemLocationCache(context);
                }
            }
        }
        return instance;
    }

    public MtLocation getSystemLocation(String provider) {
        if (locationManager == null) {
            return null;
        }
        try {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return new MtLocation(location);
            }
        } catch (Exception e) {
            ExceptionReportUtils.reportException(getClass().getName(), e);
        }
        return null;
    }
}
