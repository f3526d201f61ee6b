package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One rule link of an order preview (OrderPreview's "rules"): its title and text, as the
 * preview's rule row shows them; its type picks the rule page.
 */
public class OrderRule implements Serializable {
    @SerializedName("type")
    public int type;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
}
