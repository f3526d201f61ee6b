/*
 * Gson model of the cart count answer: allItemsCounts is filled from the JSON field of that name
 * and stays 0 when the field is absent.
 */
package com.meituan.retail.core.android.trade.model.shoppingcart;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public final class CartCountResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("allItemsCounts")
    public int allItemsCounts;

    public CartCountResponse() {
    }
}
