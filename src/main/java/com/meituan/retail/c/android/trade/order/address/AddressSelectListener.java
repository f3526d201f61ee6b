package com.meituan.retail.c.android.trade.order.address;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.poi.model.ShippingAddress;

/** Told when the page's selected address was edited or is gone (null). */
public interface AddressSelectListener {
    /** changed: the address no longer serves the store, so another must be picked. */
    void onAddressSelected(@Nullable ShippingAddress address, boolean changed);
}
