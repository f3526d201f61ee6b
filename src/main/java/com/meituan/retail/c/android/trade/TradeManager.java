package com.meituan.retail.c.android.trade;

/** The carts of the flows, by flow and store: each hands out the badge of its count. */
public final class TradeManager {

    private TradeManager() {
    }

    public static TradeBadge getCart(int flowId, long poiId) {
        return TradeBadge.getBadge(flowId, poiId);
    }
}
