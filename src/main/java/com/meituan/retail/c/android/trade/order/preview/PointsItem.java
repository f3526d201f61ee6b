package com.meituan.retail.c.android.trade.order.preview;

import com.meituan.retail.c.android.trade.model.order.OrderPoints;

/** The points row: the card row's layout and switch, of kind 1. */
public class PointsItem extends VoucherItem {
    public PointsItem(AdapterConfig config) {
        super(config, 1);
    }

    public void setPoints(OrderPoints points) {
        setVoucher(points);
    }
}
