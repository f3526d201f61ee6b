package com.meituan.retail.c.android.model.goods;

import java.util.List;

/**
 * The older goods-detail page's recommend component: a short row of goods offered with this one,
 * under a title. Empty until the goods are known.
 */
public class GoodsRecommendComponent {
    public String title;
    public List<GoodsItem> goodsList;
}
