/*
 * Base holder for price, promotion and picture labels, any of which may be null.
 */
package com.meituan.retail.c.android.trade.bean.label;

import java.io.Serializable;

/**
 * 带有标签属性的对象的基类
 */
public class Label implements Serializable {
    public Label() {
    }

    public PriceLabel priceMarkLabel;
    public PromotionLabel promotionLabel;
    public PicLabel picLabel;

    /**
     * Replaces any existing price label with a displayed one in the given color and returns this
     * for chaining.
     */
    public Label makePrice(String priceColor) {
        PriceLabel priceLabel = new PriceLabel();
        priceLabel.isDisplay = true;
        priceLabel.priceColor = priceColor;
        this.priceMarkLabel = priceLabel;
        return this;
    }
}
