/*
 * Bridges the map module's location callback to msi's, handing each status code, location and type
 * straight to onLocationResult.
 */
package com.meituan.msc.modules.api.msi.env;

import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.location.LocationCallback;

public final class LocationCallbackAdapter implements com.meituan.msc.modules.api.map.LocationCallback {
    public final LocationCallback callback;

    public LocationCallbackAdapter(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onLocation(int statusCode, MsiLocation data, String type) {
        callback.onLocationResult(statusCode, data, type);
    }
}
