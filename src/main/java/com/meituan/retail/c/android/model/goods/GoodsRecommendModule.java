package com.meituan.retail.c.android.model.goods;

import java.util.List;

/**
 * The older goods-detail page's recommend module: goods of the store that are like this one, each
 * shown as a card. Empty until the goods are known.
 */
public class GoodsRecommendModule {
    public String title;
    public List<GoodsItem> goodsList;
}
