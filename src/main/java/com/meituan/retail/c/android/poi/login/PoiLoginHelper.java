package com.meituan.retail.c.android.poi.login;

import com.meituan.retail.android.poi.PoiManager2;

/** The store after the account changed: the kept store is read again and its listeners are told. */
public final class PoiLoginHelper {

    private PoiLoginHelper() {
    }

    public static void refresh() {
        PoiManager2 manager = PoiManager2.getInstance();
        manager.loadCachedPoi();
        manager.notifyStoreChanged(manager.getStoreEntity());
    }
}
