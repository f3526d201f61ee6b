/*
 * Produces MsiLocation values from the device location services, either as a one-shot read of the
 * current fix or as a subscription that reports to a weakly held callback, and answers
 * location-permission queries. The flag-on read and the subscription both pass MTLocation results
 * through convertLocation, which may reproject to WGS84 and round. The flag-off read builds its
 * result directly from a PrivacyLocator fix. The permission helpers accept either the one-time or
 * the continuous locate scope.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.PrivacyLocator;
import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.modules.api.map.MapLocationCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.sankuai.meituan.location.api.Coordinate;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationManager;
import com.sankuai.meituan.location.api.MTLocationRequest;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * location工具类，封装了GPS定位和MtLocation定位，是否开启兼容需要走
 * abTest
 */
public final class LocationUtils2 {

    /**
     * Reprojects only when the fix is not already WGS84 and the caller asked for "wgs84";
     * otherwise coordinates are copied unchanged. Only latitude, longitude and accuracy are filled
     * here.
     */
    @NonNull
    public static MsiLocation convertLocation(@NonNull MTLocation location, String coordType) {
        MsiLocation msiLocation = new MsiLocation();
        if (location.getCoordinateType() != MTLocation.CoordinateType.WGS84 && TextUtils.equals(coordType, "wgs84")) {
            Coordinate coordinate = MTLocationManager
              .instance()
              .coordinateConvert(location.getLatitude(), location.getLongitude(),
                MTLocation.CoordinateType.WGS84);
            // Converted values are rounded half-up to six decimals via BigDecimal, e.g.
            // 116.3974995 becomes 116.3975; the unconverted branch keeps full precision.
            msiLocation.longitude = BigDecimal.valueOf(coordinate.getLongitude()).setScale(6, RoundingMode.HALF_UP).doubleValue();
            msiLocation.latitude = BigDecimal.valueOf(coordinate.getLatitude()).setScale(6, RoundingMode.HALF_UP).doubleValue();
            msiLocation.accuracy = location.getAccuracy();
        } else {
            msiLocation.latitude = location.getLatitude();
            msiLocation.longitude = location.getLongitude();
            msiLocation.accuracy = location.getAccuracy();
        }
        return msiLocation;
    }

    public static MsiLocation getLocation(String bizId, String coordType) {
        if (ABTestFlags.isDataPrefetchLocationOptimize()) {
            // Reads the manager's current fix for this bizId instead of starting a request; a
            // missing fix or any non-success status falls through to null.
            MTLocation location = MTLocationManager.instance().getMTLocation(bizId);
            if (location != null && location.getStatusCode() == MTLocation.LocationStatus.SUCCESS) {
                return convertLocation(location, coordType);
            }
        } else {
            MtLocation mtLocation = PrivacyLocator.getInstance().getLocation(bizId);
            if (mtLocation != null) {
                MsiLocation msiLocation = new MsiLocation();
                // coordType must be non-null on this path, because contentEquals is called on it,
                // unlike the null-tolerant TextUtils.equals in convertLocation.
                if (coordType.contentEquals("wgs84")) {
                    BaseBundle extras = mtLocation.getExtras();
                    // Both GPS keys must be present; with only one, the fix's own coordinates are
                    // used instead.
                    if (extras != null && extras.containsKey("gpslat") &&
                      extras.containsKey("gpslng")) {
                        msiLocation.latitude = extras.getDouble("gpslat");
                        msiLocation.longitude = extras.getDouble("gpslng");
                    } else {
                        msiLocation.latitude = mtLocation.getLatitude();
                        msiLocation.longitude = mtLocation.getLongitude();
                    }
                } else {
                    msiLocation.latitude = mtLocation.getLatitude();
                    msiLocation.longitude = mtLocation.getLongitude();
                }
                msiLocation.accuracy = mtLocation.getAccuracy();
                // Only this path copies the fix time; convertLocation does not set it.
                msiLocation.time = mtLocation.getTime();
                return msiLocation;
            }
        }
        return null;
    }

    public static void requestLocation(String bizId, String coordType, WeakReference<MapLocationCallback> callback) {
        // The callback is read through the WeakReference, so registering this listener with the
        // manager does not keep the callback alive.
        MTLocationListener listener = new MTLocationListener() {
            @Override
            public void onMTLocationChanged(MTLocation mtLocation) {
                MapLocationCallback cb = callback.get();
                // With the callback collected there is nobody to notify, so the listener
                // unregisters itself.
                if (cb == null) {
                    MTLocationManager.instance().removeMTLocationUpdates(this);
                    return;
                }
                if (mtLocation == null) {
                    MSCLogger.info("LocationUtils", "location is null");
                    cb.onFail(MTLocation.LocationStatus.EXCEPTION);
                    return;
                }
                // A failure is reported but the listener stays registered, so onFail can fire
                // again on later updates until a success arrives; a null location above behaves
                // the same way.
                if (mtLocation.getStatusCode() != MTLocation.LocationStatus.SUCCESS) {
                    MSCLogger.info("LocationUtils",
                      "get location failed, status:" + mtLocation.getStatusCode());
                    cb.onFail(mtLocation.getStatusCode());
                } else {
                    // Unregistering before delivering success makes the request end after its
                    // first successful fix.
                    MTLocationManager.instance().removeMTLocationUpdates(this);
                    cb.onSuccess(convertLocation(mtLocation, coordType));
                }
            }
        };

        MTLocationRequest locationRequest = new MTLocationRequest(bizId);
        MTLocationManager.instance().requestMTLocationUpdates(locationRequest, listener, Looper.myLooper());
    }

    public static boolean hasPermission(Context context, String bizId) {
        // True if either locate scope is granted for this bizId; the continuous check runs only
        // when the one-time check fails.
        return MsiPermissionGuard.hasPermission(context, "Locate.once", bizId) ||
          MsiPermissionGuard.hasPermission(context, "Locate.continuous", bizId);
    }

    /**
     * Only checks whether the names include a locate scope, not whether it is granted; null
     * entries are skipped, an empty array gives false, and a null array throws.
     */
    public static boolean hasAnyPermission(String[] list) {
        for (String o : list) {
            if (o != null) {
                if (o.equals("Locate.once") || o.equals("Locate.continuous")) {
                    return true;
                }
            }
        }
        return false;
    }
}
