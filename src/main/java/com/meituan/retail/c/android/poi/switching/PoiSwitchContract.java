package com.meituan.retail.c.android.poi.switching;

import com.meituan.retail.c.android.poi.manager.PoiSwitchManager;
import com.meituan.retail.c.android.poi.model.PoiResult;

/** Store switching as the newer store-switch popup names it. */
public final class PoiSwitchContract {
    private PoiSwitchContract() {
    }

    /** The same store-switch data the popups are shown with. */
    public static final class SwitchData extends PoiSwitchManager.SwitchData {
        public SwitchData(PoiResult poiResult, boolean singleSwitch) {
            super(poiResult, singleSwitch);
        }
    }
}
