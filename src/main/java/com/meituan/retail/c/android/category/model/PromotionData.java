package com.meituan.retail.c.android.category.model;

/**
 * What the add-on page shows of a promotion: its offer and its goods.
 */
public class PromotionData {

    public PromotionAddonItem promotionAddonItem;
    public GoodsListResult promotionGoodsList;
}
