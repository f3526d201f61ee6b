package com.meituan.retail.c.android.poi;

import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.android.poi.PoiManager2;

/**
 * The store the user shops in, as the retail pages read it.
 */
public final class PoiManager {

    private static final PoiManager INSTANCE = new PoiManager();

    public static PoiManager getInstance() {
        return INSTANCE;
    }

    /** The id of the chosen store; -1 when none is chosen. */
    public long getPoiId() {
        return PoiCache.getPoiId();
    }

    /** Whether a store is chosen. */
    public boolean hasPoiId() {
        return getPoiId() > 0;
    }

    /** The chosen store's default delivery type; -1 when it has none. */
    public int getDeliveryType() {
        return PoiManager2.getInstance().getDefaultDeliveryType();
    }

    /** Forgets the chosen store. */
    public void clear() {
        PoiCache.setPoiId(-1L);
    }
}
