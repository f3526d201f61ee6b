package com.meituan.retail.c.android.model.home;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** A list of goods with the styles of its cells and its restock strategy (the discount goods list). */
public class StyleSkuList implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("strategy")
    public String strategy;

    @SerializedName("itemList")
    public List<GoodsItem> skuList;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;
}
