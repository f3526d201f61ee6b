/*
 * Serializable store-switch result read by Gson from poiId, poiName and toast, the toast being the
 * prompt text.
 */
package com.meituan.retail.c.android.trade.bean.blg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PoiSwitch  implements Serializable {

    @SerializedName("poiId")
    public int poiId;

    @SerializedName("poiName")
    public String poiName;

    /**
     * 切换提示文案
     */
    @SerializedName("toast")
    public String toast;
}
