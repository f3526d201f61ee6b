package com.meituan.android.common.locate;

import android.location.Location;

/** A fix as a listener of the locator receives it: the location, whether it came from the cache and when. */
public class LocationInfo {
    public interface LocationInfoListener {
        /** Returns whether the listener is done. */
        boolean onLocationGot(LocationInfo locationInfo);
    }

    public final Location location;
    public final boolean isCachedLocation;
    public final long locationGotTime;

    public LocationInfo(Location location, boolean isCachedLocation, long locationGotTime) {
        this.location = location;
        this.isCachedLocation = isCachedLocation;
        this.locationGotTime = locationGotTime;
    }
}
