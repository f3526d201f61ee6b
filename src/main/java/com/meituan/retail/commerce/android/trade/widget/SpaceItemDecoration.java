package com.meituan.retail.commerce.android.trade.widget;

import com.meituan.retail.c.android.category.search.view.GoodsItemDecoration;

/**
 * The spacing of the trade pages' two-column goods grids: the goods grids' gap between the columns
 * and below each row.
 */
public class SpaceItemDecoration extends GoodsItemDecoration {
}
