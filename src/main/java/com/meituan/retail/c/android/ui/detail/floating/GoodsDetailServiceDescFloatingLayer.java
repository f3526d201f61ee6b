package com.meituan.retail.c.android.ui.detail.floating;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The service description layer under the name the older goods-detail page and its layouts give
 * it; the layer's work (its web page of the store's and sku's service) is the goods-detail one's.
 */
public class GoodsDetailServiceDescFloatingLayer
        extends com.meituan.retail.c.android.goodsdetail.ui.floating.GoodsDetailServiceDescFloatingLayer {

    public GoodsDetailServiceDescFloatingLayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /** Shows the layer with the service description of the sku at the store. */
    public void show(long poiId, long skuId) {
        loadServiceDesc(poiId, skuId);
    }
}
