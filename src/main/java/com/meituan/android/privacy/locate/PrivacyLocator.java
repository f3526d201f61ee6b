package com.meituan.android.privacy.locate;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.privacy.interfaces.LocationProvider;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;

/**
 * A business's (bizId, its privacy token) way to the device's location: the last fix of the
 * process-wide master locator, else the platform's last known fixes read through the privacy
 * guard under that token. The newest fix seen is kept as the cache.
 */
public final class PrivacyLocator {
    private static volatile PrivacyLocator instance;

    private volatile MtLocation cached;

    private PrivacyLocator() {
    }

    public static PrivacyLocator getInstance() {
        if (instance == null) {
            synchronized (PrivacyLocator.class) {
                if (instance == null) {
                    instance = new PrivacyLocator();
                }
            }
        }
        return instance;
    }

    /** Keeps a fix handed on by a locator as the cached one, if it is newer. */
    public static void handleLocation(MtLocation location) {
        getInstance().keep(location);
    }

    public static void dispatchLocation(MtLocation location) {
        handleLocation(location);
    }

    /** The cached fix, without asking any provider; null when none was seen yet. */
    public MtLocation getCachedLocation(String bizId) {
        MasterLocator masterLocator = MasterLocatorFactoryImpl.getMasterLocator();
        if (masterLocator != null) {
            keep(masterLocator.getLastMtLocation());
        }
        return cached;
    }

    /** The newest fix there is now for this business; null when there is none or it is denied. */
    public MtLocation getLocation(String bizId) {
        MtLocation location = getCachedLocation(bizId);
        Context context = ContextProvider.getContext();
        if (context == null) {
            context = PermissionGuard.InstanceHolder.instance.getContext(null);
        }
        if (context != null) {
            LocationProvider provider = Privacy.createLocationManager(context, bizId);
            Location newest = newer(provider.getLastKnownLocation(LocationManager.GPS_PROVIDER),
                    provider.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            if (newest != null && (location == null || newest.getTime() > location.getTime())) {
                location = new MtLocation(newest, 0);
                keep(location);
            }
        }
        return location;
    }

    private synchronized void keep(MtLocation location) {
        if (location != null && (cached == null || location.getTime() >= cached.getTime())) {
            cached = location;
        }
    }

    private static Location newer(Location a, Location b) {
        if (a == null) {
            return b;
        }
        return b == null || a.getTime() >= b.getTime() ? a : b;
    }
}
