/*
 * Keeps the latest RetailLocation in memory for the whole process and mirrors every update to
 * PoiCache. The single instance lives in a holder class, so it is created, and the stored location
 * is loaded, the first time getInstance runs. setLocation, getLocation and getUpdateTime all
 * synchronize on the instance, so each read sees a completed update.
 */
package com.meituan.retail.core.android.poi.location;

import androidx.annotation.Nullable;

import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class LocationCache {

    public static ChangeQuickRedirect changeQuickRedirect;

    public RetailLocation location;
    public long updateTime;

    public LocationCache() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 806559)) {
            // updateTime is not set here, so a location restored from PoiCache reports 0 until
            // setLocation runs.
            this.location = PoiCache.getStoredLocation();
        } else {
            PatchProxy.accessDispatch(objArr, this, redirect, 806559);
        }
    }

    public final synchronized void setLocation(RetailLocation location) {
        Object[] objArr = {location};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 1158037)) {
            this.location = location;
            // The timestamp is in wall-clock milliseconds. Saving happens while the lock is held,
            // so another setLocation cannot interleave between the in-memory store and the save.
            this.updateTime = System.currentTimeMillis();
            PoiCache.saveLocation(this.location);
            return;
        }
        PatchProxy.accessDispatch(objArr, this, redirect, 1158037);
    }

    public final synchronized long getUpdateTime() {
        return this.updateTime;
    }

    @Nullable
    public final synchronized RetailLocation getLocation() {
        return this.location;
    }

    public static final class LocationCacheHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final LocationCache instance = new LocationCache();
    }

    public static LocationCache getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 7603860)) {
            return (LocationCache) PatchProxy.accessDispatch(objArr, null, redirect, 7603860);
        }
        return LocationCacheHolder.instance;
    }
}
