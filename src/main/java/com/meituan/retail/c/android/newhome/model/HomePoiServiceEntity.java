package com.meituan.retail.c.android.newhome.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.PoiInfo;

import java.util.List;

/**
 * The stores that can serve the current address, offered in the home title bar for switching.
 * initPoppedUp asks for the store list to open as soon as the title bar shows it.
 */
public class HomePoiServiceEntity {

    @SerializedName("poiInfoList")
    private List<PoiInfo> poiInfoList;

    @SerializedName("initPoppedUp")
    private boolean initPoppedUp;

    public List<PoiInfo> getPoiInfoList() {
        return poiInfoList;
    }

    public boolean isInitPoppedUp() {
        return initPoppedUp;
    }

    /**
     * Valid when there is at least one store to offer.
     */
    public boolean isValid() {
        return poiInfoList != null && !poiInfoList.isEmpty();
    }
}
