package com.meituan.retail.c.android.trade.function.router;

/**
 * Route paths that the trade pages open.
 */
public final class RouterConstants {
    /** The coupon popup of the main page. */
    public static final String COUPON_POPUP_ROUTE = "/coupon_popup";

    private RouterConstants() {
    }
}
