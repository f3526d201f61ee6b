package com.meituan.retail.c.android.trade.bean;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.trade.bean.style.Style;

import java.util.List;
import java.util.Map;

/**
 * One page of the goods a coupon can be used on: the goods, how many there are in all, the
 * strategy the list was made by and the styles of its texts.
 */
public class GoodsListResult {
    public List<GoodsItem> itemList;
    public int total;
    public String strategy;
    public Map<String, Style> styleMap;
}
