package com.meituan.retail.c.android.poi.selection;

import com.meituan.retail.c.android.poi.model.CityLocation;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.poi.location.LocationCache;

/**
 * The city location and store the user has picked on the store pages; both are null until a
 * pick is made.
 */
public final class PoiSelectionHolder {
    private static final PoiSelectionHolder INSTANCE = new PoiSelectionHolder();

    private CityLocation cityLocation;
    private PoiInfo selectedPoi;

    private PoiSelectionHolder() {
    }

    public static PoiSelectionHolder getInstance() {
        return INSTANCE;
    }

    public CityLocation getCityLocation() {
        return cityLocation;
    }

    public PoiInfo getSelectedPoi() {
        return selectedPoi;
    }

    /** The user's own last location (null before any), as the order preview reports it. */
    public RetailLocation getLocation() {
        return LocationCache.getInstance().getLocation();
    }
}
