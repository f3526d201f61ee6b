package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;

/**
 * A goods of an exchange level: its sku, title and price, whether the cart already holds it for the
 * promotion, the quantity it comes in, and its display style (5: its level can't be used).
 */
public class GoodsItem2 implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The quantity a goods comes in, as shown. */
    public static class SellPriceUnitInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("viewQuantity")
        public String viewQuantity;
    }

    @SerializedName("skuId")
    public long skuId;

    @SerializedName("skuTitle")
    public StyleText skuTitle;

    @SerializedName("sellPrice")
    public StyleText sellPrice;

    @SerializedName("selected")
    public boolean selected;

    @SerializedName("typeStyle")
    public int typeStyle;

    @SerializedName("sellPriceUnitInfo")
    public SellPriceUnitInfo sellPriceUnitInfo;
}
