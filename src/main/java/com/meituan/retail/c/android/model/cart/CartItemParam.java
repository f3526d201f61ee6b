package com.meituan.retail.c.android.model.cart;

import com.meituan.retail.c.android.model.blg.BlgCartItem;
import com.meituan.retail.c.android.model.blg.BlgCartReqSku;

/** The goods a cart operation acts on: its store, sku and count. */
public class CartItemParam {
    public long poiId;
    public long skuId;
    public int count;

    public static CartItemParam build(BlgCartItem item) {
        CartItemParam param = new CartItemParam();
        param.poiId = item.poiId;
        param.skuId = item.skuId;
        param.count = 1;
        return param;
    }

    /** The sku as a self-checkout cart request names it. */
    public BlgCartReqSku toReqSku() {
        BlgCartReqSku sku = new BlgCartReqSku();
        sku.skuId = skuId;
        sku.count = count;
        return sku;
    }
}
