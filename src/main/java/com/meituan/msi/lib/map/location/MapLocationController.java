/*
 * Runs map location requests. It checks that the host activity is alive and that location is
 * allowed, picks a load strategy, builds a LocationLoader from the host request's provider, and
 * routes results through LocationResultForwarder. requestLocation creates a one-shot loader that
 * is never stored. startLocation keeps a single locationClient, replacing any earlier one, and
 * records its callback in pendingCallback. pause only sets a flag that the forwarder reads to drop
 * fixes, and resume restarts from pendingCallback when no client is held. bizId and sceneId are
 * copied into each loader's config when the loader is created, so later changes affect only later
 * loaders.
 */
package com.meituan.msi.lib.map.location;

import android.app.Activity;
import android.content.Context;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.brirotix.impl.PassportUtils;

public final class MapLocationController {

    /**
     * Used both as the permission scope in hasLocationPermission and as the bizId in each loader
     * config.
     */
    public String bizId;


    public interface LocationCallback {
        /**
         * Status codes used here: 200 success, 400 no permission or no loader, 401 or 403 activity
         * unusable, 402 no strategy or no loader in startLocation. Reason is the loader error
         * code, or -1 for local failures.
         */
        void onLocation(MsiLocation location, int statusCode, int reason);
    }

    public final MsiMapContext mapHost;
    public final Context context = MsiEnvironment.getContext();

    public LocationLoader locationClient;
    /**
     * Read only by startLocation's strategy choice. A value of 1 rules out instant_forground, and
     * 0 without continuous permission leaves no strategy.
     */
    public int locationMode = -1;
    /**
     * Does not stop the loader; LocationResultForwarder checks it to drop successful fixes.
     */
    public boolean paused = false;
    /**
     * Written as a side effect of hasLocationPermission and read by startLocation right after that
     * call.
     */
    public boolean continuousLocation = false;
    public LocationCallback pendingCallback;

    public String sceneId;

    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        this.paused = false;
        // A running client is left untouched. A restart happens only when a start attempt recorded
        // its callback but holds no client, for example after a permission failure.
        if (this.locationClient == null && this.pendingCallback != null) {
            startLocation(pendingCallback);
        }
    }

    public MapLocationController(MsiMapContext mapHost) {
        this.mapHost = mapHost;
    }

    public final void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public final void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public final void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public final boolean hasLocationPermission(String scope) {
        // 检查系统权限
        if (!PassportUtils.isLocationEnabled(context)) {
            // Returning here skips the permission guard, so continuousLocation keeps the value
            // from an earlier check.
            return false;
        }
        continuousLocation = MsiPermissionGuard.hasPermission(context, "Locate.continuous", scope);
        boolean requestOnceTag = MsiPermissionGuard.hasPermission(context, "Locate.once", scope);
        // Either the one-shot grant or the continuous grant is enough to allow location.
        return requestOnceTag || continuousLocation;
    }

    public final void requestLocation(MsiMapContext owner, LocationCallback callback) {
        Activity activity = owner.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onLocation(null, 403, -1);
            return;
        }
        if (!hasLocationPermission(bizId)) {
            callback.onLocation(null, 400, -1);
            return;
        }
        // This loader is not kept in locationClient, so stopLocation cannot stop it and
        // startLocation does not replace it.
        LocationLoader locationLoader = createLocationClient(owner, LocationLoaderConfig.LoadStrategy.normal);
        if (locationLoader == null) {
            callback.onLocation(null, 400, -1);
        } else {
            locationLoader.startLocation(new LocationResultForwarder(this, callback), "gcj02");
        }
    }


    /*StartLocation和requestLocation的差异点在，前者会持续定位，直到被stop，结果会多次回调 后者只是发起一次定位，只会有一次回调*/
    public final synchronized void startLocation(LocationCallback callback) {
        Activity activity = mapHost.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onLocation(null, 401, -1);
            return;
        }
        // Recorded before the permission check so that resume can retry after the user grants
        // access.
        pendingCallback = callback;
        if (!hasLocationPermission(bizId)) {
            callback.onLocation(null, 400, -1);
            return;
        }
        // The previous client is stopped first so that at most one stored loader runs at a time.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient = null;
        }
        LocationLoaderConfig.LoadStrategy loadStrategy = null;
        // Strategy by continuous permission and mode: true with mode -1 gives instant_forground;
        // true with mode 1 gives normal; false with mode -1 gives normal; false with mode 0 gives
        // none, which leads to 402.
        if (continuousLocation && locationMode != 1) {
            loadStrategy = LocationLoaderConfig.LoadStrategy.instant_forground;
        } else if (continuousLocation || locationMode != 0) {
            loadStrategy = LocationLoaderConfig.LoadStrategy.normal;
        }
        if (loadStrategy == null) {
            // 无可用的定位策略
            callback.onLocation(null, 402, -1);
            return;
        }
        LocationLoader locationLoader = createLocationClient(mapHost, loadStrategy);
        // Assigned even when null, so a failed creation leaves no stale client behind and resume
        // may try again.
        locationClient = locationLoader;
        if (locationLoader != null) {
            locationLoader.startLocation(new LocationResultForwarder(this, callback), "gcj02");
            mapHost.reportSuccess(null);
        } else {
            callback.onLocation(null, 402, -1);
        }
    }

    public final synchronized LocationLoader createLocationClient(MsiMapContext owner, LocationLoaderConfig.LoadStrategy strategy) {
        // A fresh config is built for each loader, taking bizId and sceneId as they are at this
        // moment.
        LocationLoaderConfig locationLoaderConfig = new LocationLoaderConfig();
        locationLoaderConfig.bizId = bizId;
        locationLoaderConfig.sceneId = sceneId;
        locationLoaderConfig.loadStrategy = strategy;
        locationLoaderConfig.source = LocationLoaderConfig.Source.map;
        return owner.getRequest().getMsiLocationLoaderProvider().createLocationLoader(owner.getActivity(), locationLoaderConfig);
    }

    /**
     * Reports nothing when no client is running. Clearing pendingCallback keeps
     * resume from restarting.
     */
    public final synchronized void stopLocation(MsiMapContext owner) {
        pendingCallback = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient = null;
            if (pendingCallback != null) {
                pendingCallback = null;
            }
            owner.reportSuccess("");
        }
    }
}
