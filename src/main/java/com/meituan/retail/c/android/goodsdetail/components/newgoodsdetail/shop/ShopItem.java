package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.shop;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.Map;

/** The store that sells the goods: its name and a line about it. */
public class ShopItem {
    public StyleText name;
    public StyleText desc;
    public Map<String, Style> styleMap;
}
