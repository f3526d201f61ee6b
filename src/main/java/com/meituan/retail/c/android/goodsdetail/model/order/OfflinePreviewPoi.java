/*
 * Serializable place record with a name read from poiName and a latitude and longitude as doubles,
 * held by OfflinePreview and read through getPoi.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class OfflinePreviewPoi implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("poiName")
    public String name;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
}
