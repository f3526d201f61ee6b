package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.Map;

/** The title of the goods the user may also want (猜你想购): where the recommend tab starts. */
public class WantToBuyItemType {
    public StyleText moduleTitle;
    public Map<String, Style> styleMap;
}
