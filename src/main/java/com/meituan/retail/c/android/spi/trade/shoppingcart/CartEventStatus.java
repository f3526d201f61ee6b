package com.meituan.retail.c.android.spi.trade.shoppingcart;

/** A cart operation as the goods-detail pages and the web page hear it: the page that started it and its operation. */
public class CartEventStatus {
    public final String page;
    public final String operation;

    public CartEventStatus(String page, String operation) {
        this.page = page;
        this.operation = operation;
    }
}
