/*
 * Price shown per sell unit: a viewQuantity string, the unit name, a view price and a line price.
 */
package com.meituan.retail.c.android.model.cart;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SellPriceUnitInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("viewQuantity")
    public String viewQuantity;

    /**
     * Both prices are boxed Long and stay null when their JSON key is absent, so unboxing one
     * without a check throws NullPointerException.
     */
    @SerializedName("sellUnitViewPrice")
    public Long sellUnitViewPrice;

    @SerializedName("sellUnitViewLinePrice")
    public Long sellUnitViewLinePrice;

    @SerializedName("sellUnitName")
    public String sellUnitName;

}
