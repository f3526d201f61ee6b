package com.meituan.retail.c.android.poi.location;

import com.meituan.retail.core.android.poi.location.LocationCache;

/** The located place the store pages use; reset when the user leaves or signs out, so the next page locates anew. */
public final class PoiLocationService {

    private static final PoiLocationService INSTANCE = new PoiLocationService();

    private PoiLocationService() {
    }

    public static PoiLocationService getInstance() {
        return INSTANCE;
    }

    public void reset() {
        LocationCache.getInstance().setLocation(null);
    }
}
