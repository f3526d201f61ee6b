/*
 * Stands in for LocationManager.isProviderEnabled, reporting any provider as disabled while
 * PermissionHijacker would hijack either location permission.
 */
package com.meituan.retail.android.utils.hook;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.LocationManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class LocationHook {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SuppressLint("MissingPermission")
    public static boolean isProviderEnabledSafe(LocationManager locationManager, String provider) {
        if (PatchProxy.isSupport(new Object[]{locationManager, provider}, null, changeQuickRedirect, 3100842)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{locationManager, provider}, null, changeQuickRedirect, 3100842);
        }
        // Either coarse or fine being hijacked is enough. Only when neither is hijacked does the
        // real LocationManager answer, for whatever provider name was passed.
        if (PermissionHijacker.shouldHijackPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionHijacker.shouldHijackPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        return locationManager.isProviderEnabled(provider);
    }
}
