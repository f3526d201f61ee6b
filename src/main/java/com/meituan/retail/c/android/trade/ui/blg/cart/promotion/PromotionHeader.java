package com.meituan.retail.c.android.trade.ui.blg.cart.promotion;

import com.meituan.retail.c.android.model.blg.BlgCartItem;

/** The header over a promotion's goods in the self-checkout cart: the promotion's name. */
public class PromotionHeader {
    public final String name;

    public PromotionHeader(String name) {
        this.name = name;
    }

    public static PromotionHeader from(BlgCartItem entry) {
        return new PromotionHeader(entry.promotionName);
    }
}
