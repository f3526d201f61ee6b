package com.meituan.retail.c.android.newhome.model.oftenbuy;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.List;
import java.util.Map;

/**
 * One module of the often-bought page (recent sale, hot sale, or a page of the goods list): its
 * title, its goods, the styles they name, and how many goods the whole list holds.
 */
public class OftenBuyGoodsData {
    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    @SerializedName("itemList")
    public List<OftenBuyGoodsItem> oftenBuyGoodsItems;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    @SerializedName("skusAmount")
    public int skusAmount;
}
