package com.meituan.retail.c.android.poi.cache;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.core.android.poi.location.LocationStore;

/**
 * The shipping address the user chose, as the store pages keep it: held in the store module's
 * LocationStore, where the store manager puts the user's main address too.
 */
public final class PoiCache {
    private static final PoiCache INSTANCE = new PoiCache();

    private PoiCache() {
    }

    public static PoiCache getInstance() {
        return INSTANCE;
    }

    /** Keeps the chosen address; current tells whether it now stands for where the user is. */
    public void setShippingAddress(@Nullable ShippingAddress address, boolean current) {
        LocationStore store = LocationStore.getInstance();
        store.setShippingAddress(address);
        if (current && address != null) {
            store.setAddress(address.toAddress());
        }
    }

    public void setShippingAddress(@Nullable ShippingAddress address) {
        setShippingAddress(address, true);
    }

    /** Forgets the chosen address, so the next page takes the one handed to it. */
    public void clearShippingAddress() {
        LocationStore.getInstance().setShippingAddress(null);
    }

    @Nullable
    public Address getCurrentAddress() {
        return LocationStore.getInstance().getAddress();
    }

    /** Forgets the chosen address and where the user is. */
    public void clear() {
        LocationStore store = LocationStore.getInstance();
        store.setShippingAddress(null);
        store.setAddress(null);
        store.reset();
    }

    public void clearCache() {
        clear();
    }
}
