package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.tips;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.Map;

/** A tip about the goods' limits (how many one may buy, few left). */
public class TipsItem {
    public StyleText tips;
    public Map<String, Style> styleMap;
}
