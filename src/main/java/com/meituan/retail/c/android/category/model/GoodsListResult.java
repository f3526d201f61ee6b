package com.meituan.retail.c.android.category.model;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;

import java.util.List;
import java.util.Map;

/**
 * One page of goods of an add-on list: the goods, how many there are in all, the full-reduction
 * strategy text of the offer and the styles of the list's module.
 */
public class GoodsListResult {
    public List<GoodsItem> itemList;
    public int total;
    public String strategy;
    public Map<String, Style> styleMap;
    public int offset;

    /** Where the next page starts: after this page's goods. */
    public int newOffsetPosition() {
        return offset + (itemList == null ? 0 : itemList.size());
    }
}
