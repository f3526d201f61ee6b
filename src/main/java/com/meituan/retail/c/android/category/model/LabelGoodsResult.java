package com.meituan.retail.c.android.category.model;

import com.meituan.retail.c.android.category.list.model.LabelBanner;
import com.meituan.retail.c.android.model.goods.GoodsItem;

import java.util.List;

/** One page of a store's goods under a label, with the label's banner (its name and description). */
public class LabelGoodsResult {
    public LabelBanner labelInfo;
    public List<GoodsItem> itemList;
    public int total;
}
