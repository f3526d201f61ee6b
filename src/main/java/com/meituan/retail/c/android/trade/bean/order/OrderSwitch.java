/*
 * A switchable order option read from JSON, holding a title, a subtitle, an amount taken from the
 * note key, and whether it is switched on; OrderVoucher builds on it.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class OrderSwitch implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 副标题
     */
    @SerializedName("subtitle")
    public String subtitle;

    /**
     * 金额
     */
    @SerializedName("note")
    public long amount;

    /**
     * 是否选中标识
     */
    @SerializedName("open")
    public boolean using;
}
