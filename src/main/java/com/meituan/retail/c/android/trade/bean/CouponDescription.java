/*
 * Gson-mapped, serializable description entry for a coupon: display text, a clickability flag and
 * a jump link; the static changeQuickRedirect is skipped by both Gson and Java serialization
 * because it is static.
 */
package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class CouponDescription implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("title")
    public String title;//文本：文案内容
    @SerializedName("enable")
    public int enable;//0-不可点击；1-可点击
    @SerializedName("url")
    public String url;//跳转链接（拨打电话or）
}
