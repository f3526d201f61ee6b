package com.meituan.retail.c.android.trade.order.service;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.newhome.newmain.router.action.CustomerServiceAction;

/**
 * Opens the customer-service (help) page, for one order or, with order id 0, for none.
 */
public final class CustomerServiceLauncher {
    private CustomerServiceLauncher() {
    }

    public static void launch(Context context, long orderId) {
        Uri uri = Uri.parse("/customer_service").buildUpon().appendQueryParameter("order_id", String.valueOf(orderId)).build();
        new CustomerServiceAction().onOpen(context, uri);
    }
}
