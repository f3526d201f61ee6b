/*
 * Serializable holder that Gson fills from a card-payment object: the amount paid and the
 * remaining balance as longs, a note, and the isOpen flag, which is stored in the field using.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class OrderVoucher implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName(value = "cardPay")
    public long amount;
    @SerializedName(value = "cardBalance")
    public long balance;
    @SerializedName(value = "cardNote")
    public String note;
    @SerializedName(value = "isOpen")
    public boolean using;
}
