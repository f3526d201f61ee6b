package com.meituan.retail.c.android.poi;

import com.meituan.retail.core.android.poi.base.PoiCache;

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

    /** Forgets the chosen store. */
    public void clear() {
        PoiCache.setPoiId(-1L);
    }
}
