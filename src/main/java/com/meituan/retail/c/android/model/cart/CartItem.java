package com.meituan.retail.c.android.model.cart;

import com.meituan.retail.c.android.model.blg.BlgCartReqSku;

/** One goods line that a page puts into a self-checkout cart, set field by field. */
public class CartItem extends BlgCartReqSku {

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(long index) {
        this.index = (int) index;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setStallId(long stallId) {
        this.stallId = stallId;
    }
}
