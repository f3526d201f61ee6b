package com.meituan.retail.c.android.trade.function;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.model.goods.GoodsItem;

/**
 * A goods page as its goods cells report to it: the page's id for reports, and what the user did
 * with a goods item (the action, the item and its position).
 */
public interface PageInfoProvider {

    @NonNull
    String getPageCid();

    void onItemAction(int action, GoodsItem item, int position);
}
