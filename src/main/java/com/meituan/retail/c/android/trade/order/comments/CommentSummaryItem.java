package com.meituan.retail.c.android.trade.order.comments;

/**
 * The comment page's first row: the order's store and how many goods it brought.
 */
public class CommentSummaryItem {
    public final String poiName;
    public final int goodsCount;

    public CommentSummaryItem(String poiName, int goodsCount) {
        this.poiName = poiName;
        this.goodsCount = goodsCount;
    }
}
