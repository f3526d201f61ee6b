/*
 * Gson model of the store on an offline preview: its coordinates as doubles and its display name,
 * taken from "poiName". The coordinates stay 0.0 when absent.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class OfflinePreviewPoi implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 纬度
     */
    @SerializedName("latitude")
    public double latitude;

    /**
     * 经度
     */
    @SerializedName("longitude")
    public double longitude;

    /**
     * 名称
     */
    @SerializedName("poiName")
    public String name;
}
