/*
 * One named price line from JSON, holding a title, a subtitle, a numeric price and a preformatted
 * price string; PreviewPrice extends it with a type.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class OrderPrice implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("name")
    public String name;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("price")
    public long price;

    @SerializedName("priceString")
    public String priceString;
}
