/*
 * Serializable request item for an order preview that names one SKU by its barcode, its stall,
 * POI, category and SKU ids, and a count.
 */
package com.meituan.retail.c.android.goodsdetail.model.blg;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BlgOrderPreviewReqSku implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String barCode;
    @SerializedName("stallId")
    public long stallId;
    public long poiId;
    public int count;
    @SerializedName("categoryId")
    public long categoryId;
    public long skuId;
}
