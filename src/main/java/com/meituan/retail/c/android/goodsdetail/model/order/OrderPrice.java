/*
 * Serializable price line with a name, a color text read from fontColor, a preformatted price
 * string and a subtitle.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class OrderPrice implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("name")
    public String name;
    @SerializedName("fontColor")
    public String color;
    @SerializedName("priceString")
    public String priceString;
    @SerializedName("subTitle")
    public String subTitle;
}
