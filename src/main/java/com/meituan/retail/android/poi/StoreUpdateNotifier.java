/*
 * Runnable that logs the previous and new store ids, then calls refresh on each Refreshable in a
 * snapshot of PoiManager2's listener list.
 */
package com.meituan.retail.android.poi;

import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.common.android.utils.LogUtils2;

public final class StoreUpdateNotifier implements Runnable {

    public final PoiEntity lastStore;
    public final PoiEntity currentStore;
    public final PoiManager2 poiManager;

    public StoreUpdateNotifier(PoiManager2 poiManager, PoiEntity last, PoiEntity current) {
        this.poiManager = poiManager;
        lastStore = last;
        currentStore = current;
    }

    @Override
    public final void run() {
        LogUtils2.logPoiStore("onStoreUpdate last=" + lastStore.getPoiId() + " poi=" + currentStore.getPoiId());
        // Iterating a snapshot means listeners added or removed during the refresh calls do not
        // affect this pass.
        for (Poi.Refreshable refreshable : poiManager.poiListeners.snapshot()) {
            // An exception from one listener is logged and does not stop the others.
            try {
                refreshable.refresh();
            } catch (Exception e) {
                LogUtils2.logDebug("门店更新出现异常 : " + e);
            }
        }
    }
}
