/*
 * Every loader is created by createLoader from a config built by config, which combines the call's
 * _mt options with a load strategy: normal for single fixes and cached fixes, timer for updates.
 * getLocation stops its loader after the first result. The update calls keep one loader in
 * updateLoader, replaced on each start and cleared by stopLocationUpdate, both under the instance
 * lock. onLocationChange and offLocationChange have no body; the events themselves come from the
 * update loader's callback through dispatchEvent.
 */
package com.meituan.msi.api.location;

import android.text.TextUtils;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.LocationCacheProxy;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.location.LocationCallback;
import com.meituan.msi.location.LocationConverter;
import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.location.MSILocationLoader;
import com.meituan.msi.location.api.GetCacheLocationResponse;
import com.meituan.msi.provider.LocationLoaderConfig;

/**
 * The location APIs of the default table: one fix (getLocation), the kept last fix
 * (getCacheLocationSync: the locate cache's, else the master locator's), and updates sent as
 * onLocationChange events between startLocationUpdate and stopLocationUpdate. The fixes come
 * from the loader the request's location loader provider creates.
 */
public class LocationApi implements IMsiApi {

    /** The loader of the running updates, null when none runs. */
    public LocationLoader updateLoader;

    /**
     * Every config is marked as coming from the location API. The token is the _mt scene token
     * when non-empty, else the config's default token. Only GetLocationMtParam carries the
     * address, geo and detail flags, so for the base type they keep their defaults.
     */
    private static LocationLoaderConfig config(LocationMtParam mt, LocationLoaderConfig.LoadStrategy strategy) {
        LocationLoaderConfig config = new LocationLoaderConfig();
        config.source = LocationLoaderConfig.Source.location_api;
        config.loadStrategy = strategy;
        config.token = mt != null && !TextUtils.isEmpty(mt.sceneToken) ? mt.sceneToken : config.defaultToken;
        if (mt instanceof GetLocationMtParam) {
            config.needAddress = ((GetLocationMtParam) mt).needAddress;
            config.needGeoInfo = ((GetLocationMtParam) mt).needGeoInfo;
            config.needDetail = ((GetLocationMtParam) mt).needDetail;
        }
        return config;
    }

    private static LocationLoader createLoader(MsiContext context, LocationLoaderConfig config) {
        return context.getRequest().getMsiLocationLoaderProvider().createLocationLoader(context.getActivity(), config);
    }

    /**
     * The code appears in the message; e.g. code 5 with "no cached location" gives "location
     * failed: 5 no cached location", and the same code goes into systemError.
     */
    private static void fail(MsiContext context, int code, String message) {
        context.onError(code, "location failed: " + code + (TextUtils.isEmpty(message) ? "" : " " + message),
                ApiError.systemError(code));
    }

    @MsiApiMethod(name = "getLocation", request = GetLocationApiParam.class, response = GetLocationResponse.class)
    public void getLocation(GetLocationApiParam param, final MsiContext context) {
        // A null param is allowed: there are no _mt options and the strategy is normal.
        LocationLoaderConfig config = config(param == null ? null : param._mt, LocationLoaderConfig.LoadStrategy.normal);
        final LocationLoader loader = createLoader(context, config);
        // Coordinates default to wgs84 when no type is given.
        String type = param == null || TextUtils.isEmpty(param.type) ? "wgs84" : param.type;
        loader.startLocation(new LocationCallback() {
            @Override
            public void onLocationResult(int errorCode, MsiLocation location, String errorMsg) {
                // One fix answers the call; the loader stops then.
                loader.stopLocation();
                // A zero code with no location also fails, reported with code 0.
                if (errorCode == 0 && location != null) {
                    context.onSuccess(new GetLocationResponse(location));
                } else {
                    fail(context, errorCode, errorMsg);
                }
            }
        }, type);
    }

    @MsiApiMethod(name = "getCacheLocationSync", request = GetLocationApiParam.class, response = GetCacheLocationResponse.class)
    public void getCacheLocation(GetLocationApiParam param, MsiContext context) {
        LocationLoaderConfig config = config(param == null ? null : param._mt, LocationLoaderConfig.LoadStrategy.normal);
        // The locate cache is looked up by the same token a getLocation call would use.
        MtLocation cached = LocationCacheProxy.getInstance().getCache(config.token);
        // Else the master locator's last fix, the one getLocation was answered with.
        MasterLocator locator = MasterLocatorFactoryImpl.getMasterLocator();
        if (cached == null && locator != null) {
            cached = locator.getLastMtLocation();
        }
        // When neither source holds a fix, the call fails with code 5.
        if (cached == null) {
            fail(context, 5, "no cached location");
            return;
        }
        String type = param == null || TextUtils.isEmpty(param.type) ? "wgs84" : param.type;
        // This MSILocationLoader only converts the cached MtLocation into the requested coordinate
        // type; no location is started on it.
        MSILocationLoader converter = new MSILocationLoader();
        converter.coordType = type;
        context.onSuccess(LocationConverter.toCacheLocationResponse(converter.convertLocation(cached, config), type));
    }

    @MsiApiMethod(name = "startLocationUpdate", request = LocationUpdateApiParam.class)
    public void startLocationUpdate(LocationUpdateApiParam param, MsiContext context) {
        startUpdates(param, context);
    }

    @MsiApiMethod(name = "startLocationUpdateBackground", request = LocationUpdateApiParam.class)
    public void startLocationUpdateBackground(LocationUpdateApiParam param, MsiContext context) {
        // Shares startUpdates with startLocationUpdate, so the two share one loader: either call
        // replaces updates started by the other.
        startUpdates(param, context);
    }

    private synchronized void startUpdates(LocationUpdateApiParam param, final MsiContext context) {
        // Starting again replaces the running updates; the old loader is stopped first, so only
        // one loader sends events.
        if (updateLoader != null) {
            updateLoader.stopLocation();
        }
        updateLoader = createLoader(context, config(param == null ? null : param._mt, LocationLoaderConfig.LoadStrategy.timer));
        updateLoader.startLocation(new LocationCallback() {
            @Override
            public void onLocationResult(int errorCode, MsiLocation location, String errorMsg) {
                // Failed results are dropped; events carry only successful fixes, always in gcj02.
                if (errorCode == 0 && location != null) {
                    context.dispatchEvent("onLocationChange", new GetLocationResponse(location));
                }
            }
        }, "gcj02");
        // Answers at once, before any fix arrives.
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "stopLocationUpdate")
    public synchronized void stopLocationUpdate(MsiContext context) {
        // Stopping when no updates are running still succeeds.
        if (updateLoader != null) {
            updateLoader.stopLocation();
            updateLoader = null;
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "onLocationChange", isCallback = true)
    public void onLocationChange(MsiContext context) {
    }

    @MsiApiMethod(name = "offLocationChange", isCallback = true)
    public void offLocationChange(MsiContext context) {
    }
}
