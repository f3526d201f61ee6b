package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The goods of a past order that can be bought again, the styles they are shown in, and a message
 * for the user (for example that some of them are sold out).
 */
public class OrderResponse implements Serializable {
    @SerializedName("toast")
    public String toast;

    @SerializedName("itemList")
    public List<GoodsItem> itemList;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;
}
