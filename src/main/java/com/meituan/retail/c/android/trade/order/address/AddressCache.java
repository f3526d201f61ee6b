package com.meituan.retail.c.android.trade.order.address;

import com.meituan.retail.c.android.poi.model.ShippingAddress;

/**
 * The address last used for an order, with where it came from (1: picked for the order, 0: the
 * address of an order made).
 */
public final class AddressCache {
    private static final AddressCache INSTANCE = new AddressCache();

    private ShippingAddress address;
    private int source;

    private AddressCache() {
    }

    public static AddressCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(ShippingAddress address, int source) {
        this.address = address;
        this.source = source;
    }
}
