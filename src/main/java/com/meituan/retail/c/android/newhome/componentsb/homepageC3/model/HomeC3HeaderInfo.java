/*
 * Holds one PoiInfo, possibly null, set only by the constructor; Gson maps it to and from the JSON
 * key poiInfo.
 */
package com.meituan.retail.c.android.newhome.componentsb.homepageC3.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.PoiInfo;

import java.io.Serializable;

/** The C3 home's address header: the store it shows. */
public class HomeC3HeaderInfo implements Serializable {
    @SerializedName("poiInfo")
    private PoiInfo poiInfo;

    public HomeC3HeaderInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }
}
