package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.model;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.List;
import java.util.Map;

/** The goods' price tags: its saving and the coupons that apply. */
public class PromotionInfoItem {
    public List<StyleText> tags;
    public Map<String, Style> styleMap;
}
