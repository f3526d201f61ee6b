package com.meituan.retail.c.android.trade.bean.shoppingcart;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.trade.bean.style.Style;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The goods similar to one sku, with the strategy that picked them and the styles of their texts.
 */
public class SimilarGoodsResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("itemList")
    public List<GoodsItem> itemList;

    @SerializedName("strategy")
    public String strategy;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;
}
