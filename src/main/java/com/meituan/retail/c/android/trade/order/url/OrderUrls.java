package com.meituan.retail.c.android.trade.order.url;

/**
 * Paths of the order pages' documents, appended to the web host (as the preview's self pick-up
 * terms, /document/maicai/selfLifting.html).
 */
public final class OrderUrls {
    private OrderUrls() {
    }

    /** The page that explains the order's amount. */
    public static String amountPath() {
        return "/document/maicai/amount.html";
    }

    /** The page of a promotion rule of the given type. */
    public static String rulePath(int type) {
        return "/document/maicai/rule.html?type=" + type;
    }
}
