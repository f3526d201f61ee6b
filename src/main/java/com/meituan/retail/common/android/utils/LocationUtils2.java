/*
 * Answers four location questions: whether a coordinate pair is non-zero, which coordinates to
 * treat as the user's position, whether location permission is granted, and whether the "gps"
 * provider is on. getLocation reads the LocationStore singleton first and falls back to
 * LocationCache, so its answer changes as those stores are filled. Every public method first calls
 * PatchProxy.isSupport with its arguments. When that returns true, the method returns the result
 * of PatchProxy.accessDispatch instead of running its own body.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.core.android.poi.location.LocationStore;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class LocationUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns true when either coordinate is farther than 1e-13 from zero, so tiny residues still
     * count as zero. For example, (0, 0) and (1e-14, 0) give false, while (0, 116.4) gives true
     * because one non-zero axis is enough.
     */
    public static boolean isLocationValid(@NonNull MtLocation pos) {
        Object[] objArr = {pos};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 3029507)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 3029507)).booleanValue();
        }
        // a location at (0, 0) counts as unset
        return (Math.abs(pos.getLatitude()) > 1.0E-13d || Math.abs(pos.getLongitude()) > 1.0E-13d) ? true : false;
    }

    /**
     * Builds a fresh MtLocation tagged "home" and fills it from the first non-null source, in this
     * order: shipping address, stored address, cached fix. A non-null source wins even if its
     * coordinates are zero, because no validity check is made here. If all three sources are null,
     * the object is returned with coordinates this method never set.
     */
    @NonNull
    public static MtLocation getLocation() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 1329049)) {
            return (MtLocation) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 1329049);
        }
        MtLocation location = new MtLocation("home");
        ShippingAddress shippingAddress = LocationStore.getInstance().getShippingAddress();
        if (shippingAddress != null) {
            location.setLatitude(shippingAddress.latitude);
            location.setLongitude(shippingAddress.longitude);
            return location;
        }
        Address addressPoi = LocationStore.getInstance().getAddress();
        if (addressPoi != null) {
            location.setLatitude(addressPoi.latitude);
            location.setLongitude(addressPoi.longitude);
            return location;
        }
        // Last resort: only the cached fix's latitude and longitude are copied, and none of its
        // other fields are carried into the returned object.
        MtLocation mtLocation = LocationCache.getInstance().getLocation();
        if (mtLocation != null) {
            location.setLatitude(mtLocation.getLatitude());
            location.setLongitude(mtLocation.getLongitude());
        }
        return location;
    }

    public static boolean hasLocationPermission(Context context) {
        Object[] objArr = {context, "YOUR_PRIVACY_TOKEN"};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 2714334)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 2714334)).booleanValue();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return LocatePermissionUtils.isLocatePermissionGranted(context);
        }
    }

    /**
     * Checks only the "gps" provider through the Privacy location manager, so a device with only
     * network location enabled yields false. A null manager or any exception also yields false.
     * Each outcome goes through Logger2.logInfo, which reaches Logan even when debug logging is
     * off.
     */
    public static boolean checkLocationServiceStatus(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 11171299)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 11171299)).booleanValue();
        }
        try {
            com.meituan.android.privacy.interfaces.LocationProvider locationManager = Privacy.createLocationManager(context, "YOUR_PRIVACY_TOKEN");
            if (locationManager == null) {
                Logger2.logInfo("permission", "LocationUtils checkLocationServiceStatus location is null!");
                return false;
            } else if (locationManager.isProviderEnabled("gps")) {
                Logger2.logInfo("permission", "Location service is started");
                return true;
            } else {
                Logger2.logInfo("permission", "Location service is closed");
                return false;
            }
        } catch (Exception e) {
            Logger2.logInfo("permission", "LocationUtils checkLocationServiceStatus exception: " + e.getMessage());
            return false;
        }
    }
}
