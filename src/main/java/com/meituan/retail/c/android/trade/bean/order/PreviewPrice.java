/*
 * Adds to OrderPrice the deliveryPriceType code, matched against the two constants below;
 * OrderPreview.getPriceList returns these.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class PreviewPrice extends OrderPrice {
    public static final int PRICE_TYPE_TOTAL = 1;
    public static final int PRICE_TYPE_DETAIL = 2;
    public static ChangeQuickRedirect changeQuickRedirect;
    //deliveryPriceType 1-合计 2-优惠详情
    @SerializedName("deliveryPriceType")
    public int type;
}
