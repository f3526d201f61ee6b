/*
 * Extends OrderPrice with a delivery price type read from the key deliveryPriceType. The two
 * constants name the values 1 and 2 that this field is compared against.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class PreviewPrice extends OrderPrice {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int PRICE_TYPE_TOTAL = 1;    //   总价
    public static final int PRICE_TYPE_DETAIL = 2;   //   明细合计

    @SerializedName(value = "deliveryPriceType")
    public int type;
}
