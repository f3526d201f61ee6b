/*
 * Gson model that pairs a coupon code with a text string for that coupon.
 */
package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class CouponTextItemDetail implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("couponCode")
    public long couponCode;
    @SerializedName("text")
    public String text;
}
