/*
 * Declares location calls with the names and parameters LocationManager uses, so call sites keep
 * their shape. The one default method forwards to removeLocationUpdates, and implementers supply
 * the rest.
 */
package com.meituan.android.privacy.interfaces;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

/** The location calls the privacy guard lets through for a caller's token. */
public interface LocationProvider {
    boolean isProviderEnabled(String provider);

    boolean addGpsStatusListener(GpsStatus.Listener listener);

    GpsStatus getGpsStatus();

    Location getLastKnownLocation(String provider);

    void removeLocationUpdates(LocationListener listener);

    /** The same as removeLocationUpdates, under LocationManager's own name. */
    default void removeUpdates(LocationListener listener) {
        removeLocationUpdates(listener);
    }

    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper);

    void removeGpsStatusListener(GpsStatus.Listener listener);

    /**
     * The GNSS callback pair is the newer counterpart of the GpsStatus listener pair above, and
     * both pairs are declared.
     */
    void unregisterGnssStatusCallback(GnssStatus.Callback callback);

    void registerGnssStatusCallback(GnssStatus.Callback callback);
}
