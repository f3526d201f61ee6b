/*
 * Adapts a platform geolocation permission callback to the MTGeolocationPermissions.Callback
 * interface, passing origin, allow and retain straight through to the wrapped callback.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.GeolocationPermissions;

import com.meituan.mtwebkit.MTGeolocationPermissions;

public final class GeolocationCallback implements MTGeolocationPermissions.Callback {
    public final GeolocationPermissions.Callback callback;

    public GeolocationCallback(GeolocationPermissions.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void invoke(String origin, boolean allow, boolean retain) {
        this.callback.invoke(origin, allow, retain);
    }
}
