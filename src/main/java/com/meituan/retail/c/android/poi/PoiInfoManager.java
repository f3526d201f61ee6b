package com.meituan.retail.c.android.poi;

/**
 * The current store's ids for the search pages, from PoiManager.
 */
public final class PoiInfoManager {

    private static final PoiInfoManager INSTANCE = new PoiInfoManager();

    private PoiInfoManager() {
    }

    public static PoiInfoManager getInstance() {
        return INSTANCE;
    }

    public long getPoiId() {
        return PoiManager.getInstance().getPoiId();
    }

    public long getCityId() {
        return PoiManager.getInstance().getCityId();
    }
}
