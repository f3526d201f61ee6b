/*
 * Exposes location queries and listener registration for one package by forwarding each
 * LocationManager call to an ApiInvoker as an action, labelled with an API name and a request key
 * derived from the package name. The constructor resolves the system LocationManager once. If that
 * fails or no context is given, the field stays null, and every method then returns false or null,
 * or does nothing, without touching the invoker. isProviderEnabled is the only call made directly
 * rather than through the invoker. Each removal or unregister method mirrors an add or register
 * method under a separate label.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.LocationProvider;

// Routes LocationManager calls through the invoker, keyed by the caller's token.
@SuppressLint({"MissingPermission"})
public final class LocationManagerProxy implements LocationProvider {
    // Created in the constructor and shared by every forwarded call of this proxy.
    public ApiInvoker invoker;
    public LocationManager locationManager;
    // Passed to the invoker with each call and also used to build that call's single-entry request
    // key array.
    public String packageName;

    public LocationManagerProxy(@NonNull Context context, @NonNull String packageName) {
        this.packageName = packageName;
        this.invoker = new ApiInvoker();
        // A null context skips the lookup, so locationManager stays null and each method takes its
        // early-return path.
        if (context != null) {
            try {
                // The service is looked up through the application context, and the proxy keeps no
                // reference to the context it was given.
                this.locationManager = (LocationManager) context.getApplicationContext().getSystemService("location");
            } catch (Exception e) {
                // Any lookup failure is swallowed, and the proxy then behaves as if location were
                // unavailable.
                e.toString();
            }
        }
    }

    @Override
    public final boolean isProviderEnabled(@NonNull final String provider) {
        if (this.locationManager == null) {
            return false;
        }
        return this.locationManager.isProviderEnabled(provider);
    }

    @Override
    public final boolean addGpsStatusListener(final GpsStatus.Listener listener) {
        if (this.locationManager == null) {
            return false;
        }
        // The label loc.aGSListener names this call to the invoker, and the action returns the
        // manager's own boolean result.
        Boolean result = this.invoker.invoke("loc.aGSListener", this.packageName, new String[]{PrivacyUtils.buildRequestKey(this.packageName)}, new ApiInvoker.Action() {
            @Override
            public final Object call() {
                return LocationManagerProxy.this.locationManager.addGpsStatusListener(listener);
            }
        }, false);
        // A null result from the invoker is reported as false, so callers only ever see true or
        // false.
        return result != null && result.booleanValue();
    }

    @Override
    public final GpsStatus getGpsStatus() {
        if (this.locationManager == null) {
            return null;
        }
        // Uses the named GpsStatusAction instead of an inline action; unlike invoke,
        // invokeReturning takes no trailing flag.
        return this.invoker.invokeReturning("loc.gGStatus", this.packageName, new String[]{PrivacyUtils.buildRequestKey(this.packageName)}, new GpsStatusAction(this));
    }

    @Override
    @Nullable
    public final Location getLastKnownLocation(final String provider) {
        if (this.locationManager == null) {
            return null;
        }
        // The action captures provider, and the returned Location may be null, which matches the
        // Nullable annotation.
        return this.invoker.invokeReturning("loc.gLKLocation", this.packageName, new String[]{PrivacyUtils.buildRequestKey(this.packageName)}, new ApiInvoker.Action() {
            @Override
            public final Object call() {
                return LocationManagerProxy.this.locationManager.getLastKnownLocation(provider);
            }
        });
    }

    @Override
    public final void removeLocationUpdates(final LocationListener listener) {
        if (this.locationManager == null) {
            return;
        }
        this.invoker.invoke("loc.rUpdates", this.packageName, new String[]{PrivacyUtils.buildRequestKey(this.packageName)}, new ApiInvoker.Action() {
            @Override
            public final Object call() {
                LocationManagerProxy.this.locationManager.removeUpdates(listener);
                // Returns null because an action must produce an Object and removeUpdates has no
                // result.
                return null;
            }
        }, false);
    }

    @Override
    public final void requestLocationUpdates(@NonNull final String provider, final long minTime, final float minDistance, @NonNull final LocationListener listener, final Looper looper) {
        if (this.locationManager == null) {
            return;
        }
        // All five arguments are captured as finals and passed unchanged when the action runs;
        // listener callbacks arrive on the given looper's thread.
        this.invoker.invoke("loc.rLUpdates_SlfLL", this.packageName, new String[]{PrivacyUtils.buildRequestKey(this.packageName)}, new ApiInvoker.Action() {
            @Override
            public final Object call() {
                LocationManagerProxy.this.locationManager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
                return null;
            }
        }, false);
    }

    @Override
    public final void removeGpsStatusListener(final GpsStatus.Listener listener) {
        if (this.locationManager == null) {
            return;
        }
        // Counterpart to addGpsStatusListener, under its own label and with no result reported
        // back.
        this.invoker.invoke("loc.rGSListener", this.packageName, new String[]{PrivacyUtils.buildRequestKey(this.packageName)}, new ApiInvoker.Action() {
            @Override
            public final Object call() {
                LocationManagerProxy.this.locationManager.removeGpsStatusListener(listener);
                return null;
            }
        }, false);
    }

    @Override
    @RequiresApi(api = 24)
    public final void unregisterGnssStatusCallback(@NonNull final GnssStatus.Callback callback) {
        if (this.locationManager == null) {
            return;
        }
        // GnssStatus.Callback exists only from API 24, which is why the annotation is required
        // here and on registration.
        this.invoker.invoke("loc.uGSCallback", this.packageName, new String[]{PrivacyUtils.buildRequestKey(this.packageName)}, new ApiInvoker.Action() {
            @Override
            public final Object call() {
                LocationManagerProxy.this.locationManager.unregisterGnssStatusCallback(callback);
                return null;
            }
        }, false);
    }

    @Override
    @RequiresApi(api = 24)
    public final void registerGnssStatusCallback(@NonNull final GnssStatus.Callback callback) {
        if (this.locationManager == null) {
            return;
        }
        // Once the invoker runs the action, the callback is registered on the manager;
        // unregisterGnssStatusCallback reverses it.
        this.invoker.invoke("loc.rGSCallback", this.packageName, new String[]{PrivacyUtils.buildRequestKey(this.packageName)}, new ApiInvoker.Action() {
            @Override
            public final Object call() {
                LocationManagerProxy.this.locationManager.registerGnssStatusCallback(callback);
                return null;
            }
        }, false);
    }
}
