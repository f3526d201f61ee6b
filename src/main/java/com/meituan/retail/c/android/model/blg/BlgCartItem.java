package com.meituan.retail.c.android.model.blg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An entry of a self-checkout cart: its kind (cartEntryType: plain goods, a promotion, a gift),
 * the promotion's name and full-gift message, and its goods (baseItems); a goods row itself has
 * its sku, name, count, price (cents) and whether its count can be changed (ableEdit). The page
 * sets the cart's store (poiId) on each row it shows.
 */
public class BlgCartItem implements Serializable {
    @SerializedName("cartEntryType")
    public int cartEntryType;
    @SerializedName("promotionName")
    public String promotionName;
    @SerializedName("fullGiftMsg")
    public String fullGiftMsg;
    @SerializedName("baseItems")
    public List<BlgCartItem> baseItems;
    @SerializedName("skuId")
    public long skuId;
    @SerializedName("skuName")
    public String skuName;
    @SerializedName("count")
    public int count;
    @SerializedName("price")
    public long price;
    @SerializedName("ableEdit")
    public boolean ableEdit;
    public long poiId;
}
