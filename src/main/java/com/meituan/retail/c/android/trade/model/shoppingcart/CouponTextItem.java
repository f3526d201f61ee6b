/*
 * Gson model for a group of coupon texts. textList starts empty, so a response without that key
 * yields an empty list.
 */
package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponTextItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("textList")
    public List<CouponTextItemDetail> textList=new ArrayList<>();

}
