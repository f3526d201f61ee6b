package com.meituan.retail.c.android.trade.order.preview;

import android.content.Context;
import android.os.Bundle;

import com.meituan.retail.client.android.utils.UrlRouter;

/** Opens the order preview (route /order/preview) with the cart's store, flow and source as extras. */
public final class OrderPreviewNavigator {
    static final String PREVIEW = "/order/preview";

    private OrderPreviewNavigator() {
    }

    public static void open(Context context, Bundle args) {
        UrlRouter.open(context, PREVIEW, args);
    }
}
