package com.meituan.retail.c.android.spi.trade;

import java.util.HashMap;
import java.util.Map;

/**
 * The trade side as the older pages reach it: the cart's goods count of each business and store,
 * as the pages last told it (0 until then).
 */
public final class TradeServiceProvider {

    private static final TradeServiceProvider INSTANCE = new TradeServiceProvider();

    private final Map<String, Integer> cartCounts = new HashMap<>();

    public static TradeServiceProvider getInstance() {
        return INSTANCE;
    }

    public synchronized int getShoppingCartCount(int bizId, long poiId) {
        Integer count = cartCounts.get(bizId + "_" + poiId);
        return count == null ? 0 : count;
    }

    public synchronized void setShoppingCartCount(int bizId, long poiId, int count) {
        cartCounts.put(bizId + "_" + poiId, count);
    }
}
