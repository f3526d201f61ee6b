package com.meituan.retail.c.android.spi.trade.shoppingcart;

import android.text.TextUtils;

/**
 * A cart operation as the goods-detail pages, the web page and the cart page hear it: the page
 * that started it (its source, e.g. CART), its operation (its type, e.g. INCREASE, SET, DELETE,
 * REFRESH), the scene it came from (e.g. guessYouLike) and whether it succeeded.
 */
public class CartEventStatus {
    public final String page;
    public final String operation;
    public String scene;
    public boolean success;

    public CartEventStatus(String page, String operation) {
        this.page = page;
        this.operation = operation;
    }

    public String getSource() {
        return page;
    }

    public String getType() {
        return operation;
    }

    public boolean isSuccess() {
        return success;
    }

    public static boolean matchType(CartEventStatus status, String type) {
        return status != null && TextUtils.equals(status.operation, type);
    }

    public static boolean matchSource(CartEventStatus status, String source) {
        return status != null && TextUtils.equals(status.page, source);
    }

    public static boolean matchScene(CartEventStatus status, String scene) {
        return status != null && TextUtils.equals(status.scene, scene);
    }
}
