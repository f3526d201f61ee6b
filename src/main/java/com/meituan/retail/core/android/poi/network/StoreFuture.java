/*
 * Runs as a task that stamps the given PoiEntity with the id of the cached store, if a valid one
 * exists, and then passes the entity to the callback through
 * StoreLoader.StoreCallback.notifyStoreReady.
 */
package com.meituan.retail.core.android.poi.network;

import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.common.android.utils.Logger2;

public final class StoreFuture implements Runnable {

    public final StoreLoader.StoreCallback listener;
    public final PoiEntity poi;

    public StoreFuture(StoreLoader.StoreCallback listener, PoiEntity poiEntity) {
        this.listener = listener;
        this.poi = poiEntity;
    }

    @Override
    public final void run() {
        try {
            PoiEntity poiCached = PoiCache.getStoredPoi();
            if (poiCached != null && poiCached.isPoiValid()) {
                long value = poiCached.getPoiId();
                poi.setLastCachedPoi(value);
                Logger2.logInfo("StoreFuture", "load poiCache =" + value);
            } else {
                Logger2.logInfo("StoreFuture", "load poiCache null");
            }
        } catch (Exception ex) {
            Logger2.logInfo("StoreFuture", "load poiCache exception=" + ex.getMessage());
        }
        StoreLoader.StoreCallback.notifyStoreReady(listener, poi);
    }
}
