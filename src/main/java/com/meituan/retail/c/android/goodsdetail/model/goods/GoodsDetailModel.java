package com.meituan.retail.c.android.goodsdetail.model.goods;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;
import java.util.Map;

/**
 * The part of a goods detail that its similar-goods panel shows: the red tip bar and the styles.
 */
public class GoodsDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("tipBar")
    public StyleText tipBar;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;
}
