package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.meituan.retail.c.android.trade.model.style.LinkStyle;

import java.io.Serializable;

/** The store's delivery: the lowest order (cents) it delivers and the tip shown over the cart. */
public class CartDeliveryInfo implements Serializable {
    public long deliveryPriceThreshold;
    public DeliveryStyle deliveryStyle;

    /** The tip's (HTML) text and its link to add goods. */
    public static class DeliveryStyle implements Serializable {
        public String desc;
        public LinkStyle urlStyle;
    }
}
