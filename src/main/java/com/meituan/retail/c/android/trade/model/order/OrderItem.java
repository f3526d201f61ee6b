package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One line of goods of an order: the sku, its store, count and price (cents). */
public class OrderItem implements Serializable {
    @SerializedName("skuId")
    public long skuId;
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("skuName")
    public String skuName;
    @SerializedName("count")
    public int count;
    @SerializedName("price")
    public long price;
    /** Whether the goods is a voucher card, used in the store after paying. */
    @SerializedName("voucherCard")
    public boolean voucherCard;

    public boolean isVoucherCard() {
        return voucherCard;
    }
}
