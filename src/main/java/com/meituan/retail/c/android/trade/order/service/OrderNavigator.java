package com.meituan.retail.c.android.trade.order.service;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.retail.client.android.utils.UrlRouter;

/** Opens the pages an order leads to. */
public final class OrderNavigator {
    private OrderNavigator() {
    }

    /** The order's own service page, else the help page for the order. */
    public static void openCustomerService(Context context, NavigationParams params) {
        if (!TextUtils.isEmpty(params.serviceUrl)) {
            UrlRouter.open(context, params.serviceUrl);
        } else {
            CustomerServiceLauncher.launch(context, params.orderId);
        }
    }
}
