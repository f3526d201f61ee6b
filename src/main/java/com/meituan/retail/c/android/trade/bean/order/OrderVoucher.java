/*
 * Adds card data to OrderSwitch, namely note text, balance, the amount paid by card and an isOpen
 * flag, which is separate from the inherited using flag that reads open.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class OrderVoucher extends OrderSwitch {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 文案
     */
    @SerializedName("cardNote")
    public String text;

    /**
     * 卡余额
     */
    @SerializedName("cardBalance")
    public long balance;

    /**
     * 卡支付金额
     */
    @SerializedName("cardPay")
    public long pay;

    /**
     * 开启状态
     */
    @SerializedName("isOpen")
    public boolean open;
}
