/*
 * Lets msi's LocationLoader drive the map module's LocationApi. startLocation wraps msi's callback
 * in a LocationCallbackAdapter so that fixes flow back to msi, and stopLocation is forwarded
 * unchanged.
 */
package com.meituan.msc.modules.api.msi.env;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.api.map.LocationApi;
import com.meituan.msi.location.LocationCallback;
import com.meituan.msi.location.LocationLoader;

public final class LocationAdapter implements LocationLoader {
    public final LocationApi locationApi;

    public LocationAdapter(LocationApi locationApi) {
        this.locationApi = locationApi;
    }

    @Override
    public final void startLocation(@NonNull LocationCallback callback, @NonNull String type) {
        // A new wrapper is made on every start; the type string is passed through untouched.
        locationApi.startLocation(new LocationCallbackAdapter(callback), type);
    }

    @Override
    public final void stopLocation() {
        locationApi.stopLocation();
    }

}
