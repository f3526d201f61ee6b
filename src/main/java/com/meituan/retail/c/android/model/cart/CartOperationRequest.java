package com.meituan.retail.c.android.model.cart;

import java.util.ArrayList;
import java.util.List;

/**
 * One operation on several lines of the cart (e.g. DELETE of the chosen goods, SET of a count,
 * SELECT or UNSELECT): its type, the page it comes from and the goods with their counts.
 */
public class CartOperationRequest {
    public String type;
    public String source;
    public String scene;
    public List<CartSku> skus = new ArrayList<>();

    public CartOperationRequest setType(String type) {
        this.type = type;
        return this;
    }

    public CartOperationRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public CartOperationRequest addSku(long skuId, int quantity) {
        CartSku sku = new CartSku();
        sku.skuId = skuId;
        sku.quantity = quantity;
        skus.add(sku);
        return this;
    }
}
