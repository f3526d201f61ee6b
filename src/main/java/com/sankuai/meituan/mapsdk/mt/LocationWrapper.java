/*
 * Adapts an Android Location to the MapLocation interface. Each getter forwards to the wrapped
 * Location at call time, so no values are copied and later changes to that Location object show
 * through.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.location.Location;

import com.sankuai.meituan.mapsdk.maps.model.MapLocation;

public final class LocationWrapper implements MapLocation {

    /**
     * Must be non-null, since every getter dereferences it without a check.
     */
    public final Location location;

    public LocationWrapper(Location location){
        this.location = location;
    }

    @Override
    public final float getAccuracy() {
        return this.location.getAccuracy();
    }

    @Override
    public final double getAltitude() {
        return this.location.getAltitude();
    }

    @Override
    public final float getBearing() {
        return this.location.getBearing();
    }

    @Override
    public final double getLatitude() {
        return this.location.getLatitude();
    }

    @Override
    public final double getLongitude() {
        return this.location.getLongitude();
    }

    @Override
    public final float getSpeed() {
        return this.location.getSpeed();
    }

}
