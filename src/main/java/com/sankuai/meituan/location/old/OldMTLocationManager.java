/*
 * Singleton back end over the system LocationManager. Each MTLocationListener is paired with one
 * system LocationListener in a concurrent map, so a repeat request replaces the earlier
 * registration, and removal finds the system listener through that pairing. A last-known read
 * compares the GPS and network fixes by time. A request uses GPS when it is enabled and network
 * otherwise. Platform fixes are wrapped as WGS-84 with status SUCCESS, and a failed registration
 * is reported to the listener as a location carrying only a status. init may be skipped; the
 * context is then taken from ContextProvider on each call.
 */
package com.sankuai.meituan.location.old;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.sankuai.meituan.location.api.Coordinate;
import com.sankuai.meituan.location.api.LocationConstants;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationRequest;
import com.sankuai.meituan.location.core.ContextProvider;
import com.sankuai.meituan.location.core.interfaces.IMTLocationManager;
import com.sankuai.meituan.location.core.logs.LocateLog;
import com.sankuai.meituan.location.core.utils.CoordinateUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The location back end used while the native engine is not loaded: Android's own location
 * service (GPS, then network). Locations are WGS84; without the location permission a listener
 * gets one location with status PERMISSION_DENIED.
 */
public final class OldMTLocationManager implements IMTLocationManager {
    private static volatile OldMTLocationManager instance;
    private final Map<MTLocationListener, LocationListener> listeners = new ConcurrentHashMap<>();
    private Context context;

    private OldMTLocationManager() {
    }

    /**
     * Double-checked locking: the volatile field lets other threads see the finished instance once
     * they skip the lock.
     */
    public static OldMTLocationManager instance() {
        if (instance == null) {
            synchronized (OldMTLocationManager.class) {
                if (instance == null) {
                    instance = new OldMTLocationManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // Keeps the application context so an activity passed in is not held. A null argument
        // falls back to the shared context as it is at this moment.
        this.context = context == null ? ContextProvider.getContext() : context.getApplicationContext();
    }

    private LocationManager system() {
        // Falls back on every call when init never set a context; a null result makes callers
        // return without doing anything.
        Context c = context != null ? context : ContextProvider.getContext();
        return c == null ? null : (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Coordinate coordinateConvert(double lat, double lng, MTLocation.CoordinateType type) {
        return CoordinateUtils.coordinateConvert(lat, lng, type);
    }

    @Override
    public long distance(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        // distanceBetween writes metres into result[0]; for example, 152.6 m rounds to 153.
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return Math.round(result[0]);
    }

    @Override
    public MTLocation getMTLocation(String token) {
        LocationManager manager = system();
        if (manager == null) {
            return null;
        }
        try {
            Location best = null;
            // Keeps the newer of the two last known fixes, and a null from either provider is
            // skipped. For example, a GPS fix at time 1000 and a network fix at time 2000 yield
            // the network fix.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best == null ? null : wrap(best);
        } catch (SecurityException | IllegalArgumentException e) {
            LocateLog.log(Log.WARN, "getMTLocation: " + e.getMessage());
            return null;
        }
    }

    /** The last location's coordinates, to 2 decimals when fuzzy (about 1 km) else 6; "" when none. */
    @Override
    public String locationFingerprint(String token, boolean fuzzy) {
        MTLocation location = getMTLocation(token);
        if (location == null) {
            return "";
        }
        String format = fuzzy ? "%.2f,%.2f" : "%.6f,%.6f";
        // Locale.US keeps the decimal point a dot on every device. For example, fuzzy 12.345678,
        // 98.765432 gives "12.35,98.77".
        return String.format(Locale.US, format, location.getLatitude(), location.getLongitude());
    }

    @Override
    public void requestMTLocationUpdates(MTLocationRequest request, MTLocationListener listener, Looper looper) {
        request(request, listener, looper, false);
    }

    @Override
    public void requestSingleMTLocationUpdate(MTLocationRequest request, MTLocationListener listener, Looper looper) {
        request(request, listener, looper, true);
    }

    private void request(MTLocationRequest request, MTLocationListener listener, Looper looper, boolean single) {
        if (request == null || listener == null) {
            return;
        }
        LocationManager manager = system();
        // Without a context there is no system service, so nothing is registered and the listener
        // gets no callback.
        if (manager == null) {
            return;
        }
        LocationListener systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The pairing is removed before delivery, so a listener that requests again from
                // inside this callback keeps its new registration.
                if (single) {
                    removeMTLocationUpdates(listener);
                }
                listener.onMTLocationChanged(wrap(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Callbacks run on the caller's looper, or on the main thread when none is given.
        Looper target = looper != null ? looper : Looper.getMainLooper();
        // GPS is used whenever it is enabled; otherwise network is chosen without checking whether
        // network is enabled.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // put returns this listener's earlier system listener, which is unregistered so a
            // repeat request replaces rather than adds a registration.
            LocationListener previous = listeners.put(listener, systemListener);
            if (previous != null) {
                manager.removeUpdates(previous);
            }
            if (single) {
                manager.requestSingleUpdate(provider, systemListener, target);
            } else {
                // Time is in ms and distance in metres, both from the request; an unset request
                // passes 0 for each, which sets no limit on updates.
                manager.requestLocationUpdates(provider, request.getMinTimeInterval(),
                        request.getMinDistanceInterval(), systemListener, target);
            }
        } catch (SecurityException e) {
            // The pairing was stored before registering, so it is undone here when registration
            // fails.
            listeners.remove(listener);
            // The failure location holds only the provider name and a status. It is delivered at
            // once on the calling thread, not on the target looper.
            MTLocation denied = new MTLocation(provider);
            denied.setStatusCode(MTLocation.LocationStatus.PERMISSION_DENIED);
            listener.onMTLocationChanged(denied);
        } catch (IllegalArgumentException e) {
            listeners.remove(listener);
            MTLocation failed = new MTLocation(provider);
            failed.setStatusCode(MTLocation.LocationStatus.EXCEPTION);
            listener.onMTLocationChanged(failed);
        }
    }

    @Override
    public void removeMTLocationUpdates(MTLocationListener listener) {
        // The listener is removed from the map first; a null or unknown listener yields null, and
        // nothing is unregistered.
        LocationListener systemListener = listener == null ? null : listeners.remove(listener);
        LocationManager manager = system();
        if (systemListener != null && manager != null) {
            manager.removeUpdates(systemListener);
        }
    }

    /** A location a loader delivered for a request: handed to the request's listener (none: nothing). */
    public static void notifyLocationLoaded(MTLocationListener listener, MTLocationRequest request,
            androidx.loader.content.Loader loader, Location location) {
        if (listener != null && location != null) {
            listener.onMTLocationChanged(wrap(location));
        }
    }

    private static MTLocation wrap(Location location) {
        MTLocation result = new MTLocation(location);
        // Platform fixes are already WGS-84, so the coordinates are labelled as WGS84 without any
        // conversion.
        result.setCoordinateType(MTLocation.CoordinateType.WGS84);
        result.setStatusCode(MTLocation.LocationStatus.SUCCESS);
        // The timestamp is the platform fix time, not the time the fix was wrapped.
        result.setTimestamp(location.getTime());
        return result;
    }

    /** The auth key, language, uuid and user id are for the native engine; this back end needs none. */
    @Override
    public void setAuthKey(String authKey) {
    }

    @Override
    public void setLanguage(String language) {
    }

    @Override
    public void setUUID(LocationConstants.CHANNEL channel, String uuid) {
    }

    @Override
    public void setUserID(LocationConstants.CHANNEL channel, String userId) {
    }
}
