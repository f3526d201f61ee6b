/*
 * Adapts the location loader's callback to MapLocationController.LocationCallback. A usable fix is
 * reported with status 200, and anything else with the loader's error code.
 */
package com.meituan.msi.lib.map.location;

import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.location.LocationCallback;

public final class LocationResultForwarder implements LocationCallback {
    public final MapLocationController controller;
    public final MapLocationController.LocationCallback callback;

    @Override // com.meituan.msi.location.LocationCallback
    public final void onLocationResult(int errorCode, MsiLocation location, String errorMsg) {
        if (errorCode == 0 && location != null) {
            // While the controller is paused, good fixes are dropped without any callback. Errors
            // still pass through, because only the success branch checks the flag.
            if (controller.paused) {
                return;
            }
            callback.onLocation(location, 200, errorCode);
            return;
        }
        // Status and reason both carry the raw error code. For example, errorCode 0 with a null
        // location is reported as status 0, not 200.
        callback.onLocation(null, errorCode, errorCode);
    }

    public LocationResultForwarder(MapLocationController controller, MapLocationController.LocationCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }
}
