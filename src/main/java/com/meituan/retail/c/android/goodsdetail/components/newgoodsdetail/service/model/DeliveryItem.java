package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.Map;

/** When the goods arrives, and the delivery terms (minimum, distance). */
public class DeliveryItem {
    public StyleText deliveryTime;
    public StyleText deliveryTerms;
    public Map<String, Style> styleMap;
}
