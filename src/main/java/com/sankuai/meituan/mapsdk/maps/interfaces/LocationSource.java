package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.location.Location;

import com.sankuai.meituan.mapsdk.maps.model.MapLocation;

/**
 * A source of user locations handed to the map: the map activates it with a listener that takes
 * each new fix, and deactivates it when the location layer goes away.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** Takes each new location fix. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    /** A listener that also takes the map's own location type. */
    interface MapLocationListener extends OnLocationChangedListener {
        void onLocationChanged(MapLocation location);
    }
}
