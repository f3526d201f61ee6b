package com.meituan.retail.c.android.trade.order;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.trade.order.detail.OrderDetailActivity;

/** Opens an order's detail page from a list, for a result under requestCode. */
public final class OrderRouter {

    private OrderRouter() {
    }

    public static void open(Fragment fragment, long orderId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        fragment.startActivityForResult(intent, requestCode);
    }
}
