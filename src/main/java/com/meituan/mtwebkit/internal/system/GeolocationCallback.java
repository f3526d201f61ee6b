package com.meituan.mtwebkit.internal.system;

import android.webkit.GeolocationPermissions;

import com.meituan.mtwebkit.MTGeolocationPermissions;

/**
 * Passes the origin, allow flag and retain flag to the platform callback unchanged.
 */
public final class GeolocationCallback implements MTGeolocationPermissions.Callback {
    public final GeolocationPermissions.Callback callback;

    public GeolocationCallback(GeolocationPermissions.Callback callback2) {
        this.callback = callback2;
    }

    @Override
    public final void invoke(String str, boolean z, boolean z2) {
        this.callback.invoke(str, z, z2);
    }
}
