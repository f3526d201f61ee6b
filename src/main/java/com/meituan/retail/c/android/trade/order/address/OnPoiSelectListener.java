package com.meituan.retail.c.android.trade.order.address;

import com.meituan.retail.c.android.poi.model.ShippingAddress;

/** Told once a picked address is selected, with the store that was chosen before it. */
public interface OnPoiSelectListener {
    void onPoiSelected(ShippingAddress address, long poiId);
}
