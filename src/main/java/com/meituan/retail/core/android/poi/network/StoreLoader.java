package com.meituan.retail.core.android.poi.network;

import com.meituan.retail.c.android.poi.model.PoiEntity;

/** Loads the cached store; its callback hears when the store is ready. */
public final class StoreLoader {
    private StoreLoader() {
    }

    public interface StoreCallback {
        void onStoreReady(PoiEntity poi);

        static void notifyStoreReady(StoreCallback callback, PoiEntity poi) {
            if (callback != null) {
                callback.onStoreReady(poi);
            }
        }
    }
}
