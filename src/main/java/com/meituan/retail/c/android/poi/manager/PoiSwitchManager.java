package com.meituan.retail.c.android.poi.manager;

import com.meituan.retail.c.android.poi.model.PoiResult;

/** Store switching: what a store-switch popup is shown with. */
public final class PoiSwitchManager {
    private PoiSwitchManager() {
    }

    /** A store answer with stores to switch between; singleSwitch offers just the current and one new store. */
    public static class SwitchData {
        public final PoiResult poiResult;
        public final boolean singleSwitch;

        public SwitchData(PoiResult poiResult, boolean singleSwitch) {
            this.poiResult = poiResult;
            this.singleSwitch = singleSwitch;
        }
    }
}
