/*
 * Methods a location back end provides: coordinate conversion and distance, last known location
 * and fingerprint, listener-based updates, and identity setters for the engine.
 */
package com.sankuai.meituan.location.core.interfaces;

import android.content.Context;
import android.os.Looper;

import com.sankuai.meituan.location.api.Coordinate;
import com.sankuai.meituan.location.api.LocationConstants;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationRequest;

/**
 * A location back end of MTLocationManager.
 */
public interface IMTLocationManager {
    void init(Context context);

    Coordinate coordinateConvert(double lat, double lng, MTLocation.CoordinateType type);

    /**
     * OldMTLocationManager returns metres rounded to a whole number.
     */
    long distance(double lat1, double lng1, double lat2, double lng2);

    MTLocation getMTLocation(String token);

    /**
     * The fuzzy flag asks for a coarser fingerprint; OldMTLocationManager returns an empty string
     * when it knows no location.
     */
    String locationFingerprint(String token, boolean fuzzy);

    void requestMTLocationUpdates(MTLocationRequest request, MTLocationListener listener, Looper looper);

    void requestSingleMTLocationUpdate(MTLocationRequest request, MTLocationListener listener, Looper looper);

    /**
     * Undoes either request method for the same listener.
     */
    void removeMTLocationUpdates(MTLocationListener listener);

    void setAuthKey(String authKey);

    void setLanguage(String language);

    void setUUID(LocationConstants.CHANNEL channel, String uuid);

    void setUserID(LocationConstants.CHANNEL channel, String userId);
}
