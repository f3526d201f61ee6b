package com.meituan.retail.c.android.category.utils;

import com.meituan.retail.c.android.model.goods.GoodsItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helpers for pages of goods.
 */
public final class GoodsItemUtils {

    private GoodsItemUtils() {
    }

    /** Takes out of newItems the goods (by sku) that shown already holds. */
    public static void removeDuplicates(List<GoodsItem> newItems, List<GoodsItem> shown) {
        Set<Long> skuIds = new HashSet<>();
        for (GoodsItem item : shown) {
            skuIds.add(item.skuId);
        }
        Iterator<GoodsItem> iterator = newItems.iterator();
        while (iterator.hasNext()) {
            if (skuIds.contains(iterator.next().skuId)) {
                iterator.remove();
            }
        }
    }
}
