package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One rule link of an order preview (OrderPreview's "rules"); its type picks the rule page.
 */
public class OrderRule implements Serializable {
    @SerializedName("type")
    public int type;
}
