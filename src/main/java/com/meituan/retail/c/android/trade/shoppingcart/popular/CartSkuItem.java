package com.meituan.retail.c.android.trade.shoppingcart.popular;

import com.meituan.retail.c.android.model.goods.GoodsItem;

/**
 * A goods card the cart recommends: the goods, the recommendation's strategy, its place in the
 * backend's list and whether the cart held nothing it can sell.
 */
public class CartSkuItem {
    public final GoodsItem goodsItem;
    public String strategy;
    public int position;
    public boolean cartEmpty;

    public CartSkuItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }
}
