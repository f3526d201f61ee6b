package com.meituan.retail.c.android.trade.order.preview;

/**
 * The order preview of a group buy (route /order/preview/group): the same preview page, which
 * reads the group's goods from the intent's "sku_products" (URL-encoded) instead of the cart.
 */
public class GroupBuyPreviewActivity extends OrderPreviewActivity {
}
