package com.meituan.retail.c.android.trade;

import com.meituan.retail.c.android.poi.model.PoiEntity;

/** The cart's count badge of a flow and store; its count is what the store's cart holds. */
public final class TradeBadge {

    private final CartManager cart;

    private TradeBadge(CartManager cart) {
        this.cart = cart;
    }

    /** The badge of the flow's cart in the store (no store: the cart of no store). */
    public static TradeBadge getBadge(int flowId, PoiEntity poi) {
        return getBadge(flowId, poi == null ? -1L : poi.getPoiId());
    }

    public static TradeBadge getBadge(int flowId, long poiId) {
        return new TradeBadge(CartManager.get(flowId, poiId));
    }

    /** Asks the cart again; the pages registered for the flow show the count it answers. */
    public void refreshCount() {
        cart.refresh();
    }
}
