package com.meituan.retail.c.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * What a scanned bar code leads to: the page to open, and the store to switch to first when the
 * goods are sold by another store.
 */
public class BarCodeRetail {
    @SerializedName("iretail")
    public String iretail;
    @SerializedName("poiSwitch")
    public PoiSwitch poiSwitch;

    public static class PoiSwitch {
        @SerializedName("poiId")
        public long poiId;
        @SerializedName("poiName")
        public String poiName;
        @SerializedName("toast")
        public String toast;
    }
}
