/*
 * Gson-mapped, serializable list of goods items with a strategy string and a map from keys to
 * Style objects. The itemList JSON key lands in skuList, while styleMap has no annotation and is
 * read under its field name.
 */
package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.trade.bean.style.Style;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StyleSkuList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("strategy")
    public String strategy;

    @SerializedName("itemList")
    public List<GoodsItem> skuList;

    public Map<String, Style> styleMap;

}
