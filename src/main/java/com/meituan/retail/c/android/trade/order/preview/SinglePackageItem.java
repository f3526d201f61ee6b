package com.meituan.retail.c.android.trade.order.preview;

import android.support.v7.widget.LinearLayoutManager;

import com.meituan.retail.c.android.trade.model.order.OnlinePreview;
import com.meituan.retail.c.android.trade.model.order.OrderPackage;

/** The package of an order of one package: its goods listed one under another, in full. */
public class SinglePackageItem extends PackageItem {
    public SinglePackageItem(AdapterConfig config, OnlinePreview preview, OrderPackage orderPackage) {
        super(config, preview, orderPackage);
    }

    @Override
    protected int skuOrientation() {
        return LinearLayoutManager.VERTICAL;
    }
}
