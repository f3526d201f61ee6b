package com.meituan.retail.c.android.model.blg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A self-checkout (blg) cart as the server answers a cart operation: its store, how many goods it
 * holds, their total and reduction (in cents), whether an add went through with the add button's
 * text, and a message to show.
 */
public class BlgCartData implements Serializable {
    @SerializedName("poiId")
    public long poiId;
    /** The cart's entries: plain goods, promotions with their goods, gifts. */
    @SerializedName("cartItems")
    public java.util.List<BlgCartItem> cartItems;
    @SerializedName("poiName")
    public String poiName;
    @SerializedName("itemCount")
    public int itemCount;
    @SerializedName("totalPrice")
    public long totalPrice;
    @SerializedName("reduceAmount")
    public long reduceAmount;
    @SerializedName("addSuccess")
    public boolean addSuccess;
    @SerializedName("cartButtonText")
    public String cartButtonText;
    @SerializedName("toastMsg")
    public String toastMsg;

    @Override
    public String toString() {
        return "BlgCartData{poiId=" + poiId + ", itemCount=" + itemCount + ", totalPrice=" + totalPrice + ", addSuccess=" + addSuccess + "}";
    }
}
