package com.meituan.retail.c.android.mrn.bridges;

import android.util.SparseIntArray;

/**
 * Cart counts that RN pages keep across pages: the count of each store's cart, and the sku counts
 * of all stores as the text JS gave them.
 */
public final class CartCountManager {
    private static final CartCountManager INSTANCE = new CartCountManager();
    private final SparseIntArray counts = new SparseIntArray();
    private String skuCounts;

    private CartCountManager() {
    }

    public static CartCountManager getInstance() {
        return INSTANCE;
    }

    /** 0 for a store whose count was never set. */
    public synchronized int getCount(int poiId) {
        return counts.get(poiId, 0);
    }

    public synchronized void setCount(int poiId, int count) {
        counts.put(poiId, count);
    }

    public synchronized void setSkuCounts(String skuCounts) {
        this.skuCounts = skuCounts;
    }

    /** The text last set, or null. */
    public synchronized String getSkuCounts() {
        return skuCounts;
    }

    public synchronized void clearAllCount() {
        counts.clear();
        skuCounts = null;
    }
}
