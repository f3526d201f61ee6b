/*
 * Resolves location keys for data prefetch into numbers, drawing on a fresh device fix, the last
 * cached fix or the selected city. resolveValue and resolveCustomValue choose a source by key.
 * Keys that need a fresh fix go through fetchActualLocation, which blocks the calling thread until
 * one fix arrives or a timeout passes, then stores it in actualLocation. loadLastLocation fills
 * lastLocation from the cache and is the fallback when there is no fresh fix. Flags mark each
 * fetch as done, so later keys in the same prefetch reuse the stored results instead of locating
 * again.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.common.utils.IntConstants;
import com.meituan.msc.common.utils.LocationUtils2;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchParam;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchURLConfig;
import com.meituan.msc.modules.api.location.MSCLocationLoaderCreator;
import com.meituan.msc.modules.api.map.LocationApi;
import com.meituan.msc.modules.api.map.LocationCallback;
import com.meituan.msc.modules.api.map.MapLocationCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.meituan.retail.c.android.init.msc.MscLocationProvider;
import com.sankuai.meituan.location.api.MTLocation;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 支持位置数据预取
 */
public final class LocationPrefetcher extends PrefetchParam {

    /**
     * Keys this prefetcher answers. isSupportedKey() also accepts each key with an "integer_" prefix. A
     * key added here must also be handled in resolveValue or resolveCustomValue, or it resolves to
     * null.
     */
    public static String[] locationKeys = {
            "location.longitude",
            "location.latitude",
            "location.accuracy",
            "actual_location.longitude",
            "actual_location.latitude",
            "actual_location.accuracy",
            "last_location.longitude",
            "last_location.latitude",
            "last_location.accuracy",
            "cache_first_location.longitude",
            "cache_first_location.latitude",
            "cache_first_location.accuracy",
            "selected_city.longitude",
            "selected_city.latitude"
    };

    /**
     * Starts as a default config and is replaced only when the constructor gets a non-null one, so
     * the config is non-null after construction and the reads of sceneToken, type and
     * cacheLocationValidTime below need no null check.
     */
    public DataPrefetchConfig.LocationConfig locationConfig = new DataPrefetchConfig.LocationConfig();
    public MSCEngine engine;

    /**
     * Filled by loadLastLocation from the location cache; stays null when the cache has nothing.
     */
    public MsiLocation lastLocation;
    /**
     * Set only by the success callbacks in fetchActualLocation; null until a fix has arrived.
     */
    public MsiLocation actualLocation;
    /**
     * Volatile so a flag set on one thread is seen by another; once a flag is true, its loader
     * returns at once.
     */
    public volatile boolean lastLocationLoaded = false;
    public volatile boolean actualLocationRequested = false;

    public LocationPrefetcher(DataPrefetchConfig.LocationConfig locationConfig, MSCEngine engine) {
        if (locationConfig != null) {
            this.locationConfig = locationConfig;
        }
        this.engine = engine;
    }

    /**
     * Handles "integer_" keys by resolving the plain key and scaling the result. The location.*
     * keys prefer a fresh fix and fall back to the cached one. actual_location.* and
     * last_location.* each use one source, and selected_city.* reads the city controller. Any
     * other key, including null, gives null.
     */
    @Override
    public final Object resolveValue(String key) {
        if (key != null && key.startsWith("integer_")) {
            // replace removes every "integer_" occurrence, not only the prefix, before the plain
            // key is resolved.
            Object value = resolveValue(key.replace("integer_", ""));
            // Only numeric values are scaled, so a missing location gives null. The long cast
            // truncates toward zero: a latitude of 12.5 becomes 12500000 and -0.25 becomes
            // -250000.
            if (value instanceof Number) {
                // 数值乘上 1000000 取整
                return (long) (((Number) value).doubleValue() * 1000000);
            }
            return null;
        }
        // Each location.* branch first tries a fresh fix, which may block. It reads the cached
        // last location only when that gives nothing, so the value can come from either source.
        if (TextUtils.equals(key, "location.longitude")) {
            fetchActualLocation();
            if (actualLocation == null) {
                loadLastLocation();
                return (lastLocation != null ? lastLocation.longitude : null);
            } else {
                return actualLocation.longitude;
            }
        } else if (TextUtils.equals(key, "location.latitude")) {
            fetchActualLocation();
            if (actualLocation == null) {
                loadLastLocation();
                return (lastLocation != null ? lastLocation.latitude : null);
            } else {
                return actualLocation.latitude;
            }
        } else if (TextUtils.equals(key, "location.accuracy")) {
            fetchActualLocation();
            if (actualLocation == null) {
                loadLastLocation();
                return (lastLocation != null ? lastLocation.accuracy : null);
            } else {
                return actualLocation.accuracy;
            }
        } else if (TextUtils.equals(key, "actual_location.longitude")) {
            return getActualLongitude();
        } else if (TextUtils.equals(key, "actual_location.latitude")) {
            return getActualLatitude();
        } else if (TextUtils.equals(key, "actual_location.accuracy")) {
            return getActualAccuracy();
        } else if (TextUtils.equals(key, "last_location.longitude")) {
            loadLastLocation();
            return lastLocation != null ? lastLocation.longitude : null;
        } else if (TextUtils.equals(key, "last_location.latitude")) {
            loadLastLocation();
            return lastLocation != null ? lastLocation.latitude : null;
        } else if (TextUtils.equals(key, "last_location.accuracy")) {
            loadLastLocation();
            return lastLocation != null ? lastLocation.accuracy : null;
        } else if (TextUtils.equals(key, "selected_city.longitude")) {
            // The city controller must be an MscLocationProvider, or this cast throws
            // ClassCastException.
            return ((MscLocationProvider) MSCEnvHelper.getCityController()).getLongitude();
        } else if (TextUtils.equals(key, "selected_city.latitude")) {
            return ((MscLocationProvider) MSCEnvHelper.getCityController()).getLatitude();
        }
        return null;
    }

    /**
     * Serves the cache_first_location.* keys. The cached fix is returned while it is younger than
     * the valid time; otherwise a fresh fix is fetched through the getActual* methods.
     */
    @Override
    public final Object resolveCustomValue(String key, PrefetchURLConfig prefetchURLConfig) {
        if (TextUtils.equals(key, "cache_first_location.longitude")) {
            MsiLocation cacheFirstLocation = LocationUtils2.getLocation(locationConfig.sceneToken, locationConfig.type);
            // With no cached fix, the fresh fix is used, and this blocks the same way an
            // actual_location key does.
            if (cacheFirstLocation == null) {
                return getActualLongitude();
            }
            // The URL's own valid time wins over the page-level config. When both are null, the -1
            // below means the cached fix never expires.
            Long cacheLocationValidTime = prefetchURLConfig.cacheLocationValidTime != null ?
                    prefetchURLConfig.cacheLocationValidTime : locationConfig.cacheLocationValidTime;
            if (cacheLocationValidTime == null) {
                cacheLocationValidTime = -1L;
            }
            // Worked case: with a valid time of 60000 and a cached fix 90000 old, 90000 >= 60000
            // holds, so a fresh fix is fetched; at 30000 old the cached longitude is returned. Any
            // negative time other than -1 makes every cached fix count as stale.
            if (System.currentTimeMillis() - cacheFirstLocation.time >= cacheLocationValidTime
                    && cacheLocationValidTime != -1) {
                return getActualLongitude();
            }
            return cacheFirstLocation.longitude;
        } else if (TextUtils.equals(key, "cache_first_location.latitude")) {
            MsiLocation cacheFirstLocation = LocationUtils2.getLocation(locationConfig.sceneToken, locationConfig.type);
            if (cacheFirstLocation == null) {
                return getActualLatitude();
            }
            Long cacheLocationValidTime = prefetchURLConfig.cacheLocationValidTime != null ?
                    prefetchURLConfig.cacheLocationValidTime : locationConfig.cacheLocationValidTime;
            if (cacheLocationValidTime == null) {
                cacheLocationValidTime = -1L;
            }
            if (System.currentTimeMillis() - cacheFirstLocation.time >= cacheLocationValidTime
                    && cacheLocationValidTime != -1) {
                return getActualLatitude();
            }
            return cacheFirstLocation.latitude;
        } else if (TextUtils.equals(key, "cache_first_location.accuracy")) {
            MsiLocation cacheFirstLocation = LocationUtils2.getLocation(locationConfig.sceneToken, locationConfig.type);
            if (cacheFirstLocation == null) {
                return getActualAccuracy();
            }
            Long cacheLocationValidTime = prefetchURLConfig.cacheLocationValidTime != null ?
                    prefetchURLConfig.cacheLocationValidTime : locationConfig.cacheLocationValidTime;
            if (cacheLocationValidTime == null) {
                cacheLocationValidTime = -1L;
            }
            if (System.currentTimeMillis() - cacheFirstLocation.time >= cacheLocationValidTime
                    && cacheLocationValidTime != -1) {
                return getActualAccuracy();
            }
            return cacheFirstLocation.accuracy;
        }
        return null;
    }

    /**
     * Accepts each listed key and its "integer_" form, so the 14 keys give 28 accepted strings;
     * null and any other key are rejected.
     */
    @Override
    public final boolean isSupportedKey(String key) {
        for (String locationKey : locationKeys) {
            if (TextUtils.equals(locationKey, key)) {
                return true;
            }
            if (TextUtils.equals("integer_" + locationKey, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets one fresh fix and keeps it in actualLocation. The caller is blocked until the fix
     * arrives, the provider fails or the wait runs out: 15 seconds on the callback path, 30 on the
     * loader path. Once an attempt has finished waiting, actualLocationRequested makes later calls
     * return immediately, whether or not a fix was obtained.
     */
    public final void fetchActualLocation() {
        if (actualLocationRequested) {
            return;
        }
        String type = locationConfig.type;
        // An empty configured type falls back to wgs84 on both request paths.
        if (TextUtils.isEmpty(type)) {
            type = "wgs84";
        }
        // 优先检查权限，若无权限不需要走后续的定位流程
        Context context = MSCEnvHelper.getContext();
        // Returning here leaves actualLocationRequested false, so a later key repeats this check
        // instead of reusing the denied attempt.
        if (!LocationUtils2.hasPermission(context, locationConfig.sceneToken)) {
            MSCLogger.log("MSCDynamicDataPrefetch", "auth denied before request location");
            return;
        }

        // useCallbackLocation chooses between LocationUtils2's callback request and a locator
        // built by the loader provider for the engine's activity.
        if (engine.useCallbackLocation) {
            CountDownLatch latch = new CountDownLatch(1);
            // Success stores the fix and failure stores nothing. Both count the latch down, so the
            // wait ends as soon as the provider answers.
            LocationUtils2.requestLocation(locationConfig.sceneToken, type, new WeakReference<>(new MapLocationCallback() {
                @Override
                public final void onSuccess(MsiLocation curLocation) {
                    actualLocation = curLocation;
                    latch.countDown();
                }

                @Override
                public final void onFail(MTLocation.LocationStatus locationStatus) {
                    latch.countDown();
                }
            }));
            try {
                // If the wait runs out, actualLocation stays null for this attempt, yet the flag
                // below still marks the attempt as done.
                latch.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                MSCLogger.log("MSCDynamicDataPrefetch", "getLocation timeout");
                int zero = IntConstants.ZERO;
            }
            actualLocationRequested = true;
        } else {
            LocationLoaderConfig config = new LocationLoaderConfig();
            config.token = locationConfig.sceneToken;
            config.loadStrategy = LocationLoaderConfig.LoadStrategy.normal;
            if (engine == null) {
                return;
            }
            Activity activity = engine.getActivityHolder().getActivity();
            MSCLocationLoaderCreator locationLoaderFactory =
                    (MSCLocationLoaderCreator) MSCEnvHelper.getILocationLoaderProvider();
            // A null locator returns without setting the flag, so a later call tries again.
            final LocationApi locationApi = locationLoaderFactory.createLocator(activity, config);
            if (locationApi == null) {
                MSCLogger.log("MSCDynamicDataPrefetch", "location failed, locationLoader is null");
                return;
            }
            int zero = IntConstants.ZERO;
            final CountDownLatch locationLatch = new CountDownLatch(1);
            MSCLogger.log("MSCDynamicDataPrefetch", "startLocation type: " + type + " sceneToken: " + config.token);
            locationApi.startLocation(new LocationCallback() {
                @Override
                public final void onLocation(int i, MsiLocation currentLocation, String status) {
                    int callbackZero = IntConstants.ZERO;
                    // Stopping on the first callback limits the locator to one result per attempt.
                    locationApi.stopLocation();
                    // Code 0 is treated as success. Any other code is logged, and the message is
                    // replaced when permission is missing at that point, which separates a denial
                    // during the request from other errors.
                    if (i == 0) {
                        if (null != currentLocation) {
                            actualLocation = currentLocation;
                        }
                    } else {
                        String errorMessage = status;
                        if (!LocationUtils2.hasPermission(MSCEnvHelper.getContext(), locationConfig.sceneToken)) {
                            errorMessage = "auth denied after request location";
                        }
                        MSCLogger.log("MSCDynamicDataPrefetch", errorMessage);
                    }
                    locationLatch.countDown();
                }
            }, type);
            try {
                // Waits up to 30 seconds for the callback above; on timeout the attempt is still
                // marked done.
                locationLatch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                MSCLogger.log("MSCDynamicDataPrefetch", "getLocation timeout");
                int timeoutZero = IntConstants.ZERO;
            }
            actualLocationRequested = true;
        }
    }

    /**
     * Each getActual* method triggers the fetch itself, so callers never call fetchActualLocation
     * first. The boxed return type lets null mean no fix.
     */
    public final Float getActualAccuracy() {
        fetchActualLocation();
        if (actualLocation != null) {
            return actualLocation.accuracy;
        } else {
            return null;
        }
    }

    public final Double getActualLatitude() {
        fetchActualLocation();
        if (actualLocation != null) {
            return actualLocation.latitude;
        } else {
            return null;
        }
    }

    public final Double getActualLongitude() {
        fetchActualLocation();
        if (actualLocation != null) {
            return actualLocation.longitude;
        } else {
            return null;
        }
    }

    /**
     * 加载最后一次定位信息存储到 lastLocation
     */
    public final void loadLastLocation() {
        // Reads the cache at most once per instance, because the flag is set even when the cache
        // is empty. Unlike the cache_first keys, no age check is applied to this value.
        if (lastLocationLoaded) {
            return;
        }
        int zero = IntConstants.ZERO;
        MsiLocation cachedLocation = LocationUtils2.getLocation(locationConfig.sceneToken, locationConfig.type);
        if (cachedLocation != null) {
            lastLocation = cachedLocation;
        }
        lastLocationLoaded = true;
    }
}
