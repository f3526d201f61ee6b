/*
 * Pairs an item key with a quantity, serialized by Gson as itemKey and quantity; with no setters
 * or getters, both values are fixed at construction.
 */
package com.meituan.retail.c.android.trade.bean.refund;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SelectedRefundGoodsItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 6948920141092735432L;
    @SerializedName("itemKey")
    private String itemKey;
    @SerializedName("quantity")
    private int quantity;

    public SelectedRefundGoodsItem(String itemKey, int quantity) {
        this.itemKey = itemKey;
        this.quantity = quantity;
    }
}
