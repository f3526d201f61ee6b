/*
 * An action that, when run, reads the GPS status from the owner's location manager. Because status
 * is always null, each run makes LocationManager allocate a fresh GpsStatus rather than refill an
 * existing one.
 */
package com.meituan.android.privacy.proxy;

import android.location.GpsStatus;
import android.location.LocationManager;

public final class GpsStatusAction implements ApiInvoker.Action {
    public final LocationManagerProxy owner;
    public final GpsStatus status;

    public GpsStatusAction(LocationManagerProxy owner) {
        this.owner = owner;
        this.status = null;
    }

    @Override
    public final Object call() {
        LocationManager locationManager = this.owner.locationManager;
        GpsStatus gpsStatus = this.status;
        return locationManager.getGpsStatus(gpsStatus);
    }
}
