/*
 * Adapts the location SDK's loader to LocationApi. createLocator builds a fresh instance for each
 * activity and config, copies the timeout, deliver interval, cache time and business id into the
 * SDK's load config, gets the loader through the privacy wrapper, and registers a listener bound
 * to that new instance. startLocation and stopLocation drive the loader and swap the callback, and
 * onLocationResult converts each MtLocation using the coordinate type set by the last start.
 */
package com.meituan.msc.modules.api.location;

import android.app.Activity;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LoadConfigImpl;
import com.meituan.msc.modules.api.map.LocationApi;
import com.meituan.msc.modules.api.map.LocationCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.location.MSILocationLoader;
import com.meituan.msi.provider.LocationLoaderConfig;

/**
 * MSC's locator over the location SDK's loader (registered as msc_location_loader_creator): each
 * created locator starts and stops its own loader, and hands each result on as an MsiLocation.
 */
public class MSCLocationLoader implements LocationApi, MSCLocationLoaderCreator {

    private static final String TAG = "MSCLocationLoader";

    private Loader<MtLocation> locationLoader;
    private volatile LocationCallback callback;
    private LocationLoaderConfig config;
    /** Converts the SDK's location in the coordinate type the caller asked for. */
    private final MSILocationLoader converter = new MSILocationLoader();

    @NonNull
    @Override
    public LocationApi createLocator(@NonNull Activity activity, @NonNull LocationLoaderConfig config) {
        MSCLocationLoader loader = new MSCLocationLoader();
        loader.config = config;
        LoadConfigImpl loadConfig = new LoadConfigImpl();
        loadConfig.set("locationTimeout", Integer.toString(config.getLocationTimeout()));
        loadConfig.set("deliverInterval", Integer.toString(config.getDeliverInterval()));
        loadConfig.set("cacheValidTime", Integer.toString(config.getCacheValidTime()));
        // A null business id is sent as an empty string rather than left out.
        loadConfig.set("business_id", config.businessId == null ? "" : config.businessId);
        com.meituan.android.privacy.locate.LocationLoaderWrapper wrapper = com.meituan.android.privacy.locate.LocationLoaderWrapper.forActivity(activity,
                config.token, MasterLocatorFactoryImpl.getMasterLocator());
        if (wrapper != null) {
            // Only the normal strategy maps to normal; every other strategy value maps to the
            // SDK's timer strategy.
            loader.locationLoader = wrapper.createLoader(activity, config.loadStrategy == LocationLoaderConfig.LoadStrategy.normal
                    ? LocationLoaderFactory.LoadStrategy.normal : LocationLoaderFactory.LoadStrategy.timer, loadConfig);
        }
        if (loader.locationLoader != null) {
            // The listener is registered for this process's pid and holds the new locator, not the
            // factory instance this method runs on.
            loader.locationLoader.registerListener(Process.myPid(), new LocationLoadListener(loader, config));
        } else {
            MSCLogger.i(TAG, "locationLoader is null, token:" + config.token);
        }
        return loader;
    }

    @Override
    public synchronized void startLocation(LocationCallback callback, String type) {
        this.callback = callback;
        // The coordinate type is stored even when there is no loader, and it is the type
        // onLocationResult later reports.
        converter.coordType = type;
        if (locationLoader == null) {
            // Without a loader the caller hears status 5 with no location at once; after
            // stopLocation every later start gets this too, since stop discards the loader.
            callback.onLocation(5, null, type);
            return;
        }
        // A repeated start on a running loader only replaces the callback and the coordinate type.
        if (!locationLoader.isStarted()) {
            locationLoader.startLoading();
        }
    }

    @Override
    public synchronized void stopLocation() {
        callback = null;
        if (locationLoader != null) {
            locationLoader.stopLoading();
            locationLoader = null;
        }
    }

    /** A load finished: the caller hears the status and, on success, the converted location. */
    public void onLocationResult(int statusCode, MtLocation location, String errorInfo) {
        // The volatile callback is read once, so a stopLocation racing this unsynchronized method
        // cannot null it between the check and the call.
        LocationCallback current = callback;
        if (current == null) {
            MSCLogger.i(TAG, "location callback is null: " + errorInfo);
            return;
        }
        current.onLocation(statusCode, converter.convertLocation(location, config), converter.coordType);
    }
}
