package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail;

import android.view.View;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget.GoodsDetailPrimaryNavBar;

/**
 * The goods-detail page's handlers that its bars take: the click handler of their buttons (back,
 * add to cart, the similar panel) and the handler of the top navigation's tabs.
 */
public class ActionCallbacks {

    public View.OnClickListener onClickListener;

    public GoodsDetailPrimaryNavBar.OnTabClickListener onTabClickListener;
}
