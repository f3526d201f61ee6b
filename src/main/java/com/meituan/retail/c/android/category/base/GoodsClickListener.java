package com.meituan.retail.c.android.category.base;

import com.meituan.retail.c.android.model.goods.GoodsItem;

/** Told of an action on a goods row: its type (1: the row tapped, 3: add to cart), the goods and the row. */
public interface GoodsClickListener {
    /** Pages that name the call onGoodsItemClick get it there. */
    default void onItemClick(int type, GoodsItem item, int position) {
        onGoodsItemClick(type, item, position);
    }

    default void onGoodsItemClick(int type, GoodsItem item, int position) {
    }

    /** The row views' name for the same call. */
    default void onGoodsAction(int type, GoodsItem item, int position) {
        onItemClick(type, item, position);
    }
}
