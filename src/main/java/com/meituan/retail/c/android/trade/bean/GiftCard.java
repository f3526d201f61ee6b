/*
 * Gson-mapped, serializable gift card summary whose balance is a raw long amount read together
 * with unit, which selects the currency unit the amount is counted in.
 */
package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class GiftCard implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("unit")
    public int unit;  //金额单位：0：元 1：G
    @SerializedName("balance")
    public long balance;// 剩余余额
}
