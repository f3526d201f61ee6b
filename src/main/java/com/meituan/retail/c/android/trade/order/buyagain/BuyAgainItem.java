package com.meituan.retail.c.android.trade.order.buyagain;

import com.meituan.retail.c.android.model.goods.GoodsItem;

/**
 * One goods row of the buy-again page and its place in the list.
 */
public class BuyAgainItem {
    public GoodsItem goods;
    public int position;
}
