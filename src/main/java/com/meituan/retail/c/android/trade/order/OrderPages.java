package com.meituan.retail.c.android.trade.order;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.trade.order.comments.OrderCommentsActivity;

/** Opens an order's comment page from its detail page, for a result under requestCode. */
public final class OrderPages {
    private OrderPages() {
    }

    public static void open(Fragment fragment, long orderId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), OrderCommentsActivity.class);
        intent.putExtra("order_id", orderId);
        fragment.startActivityForResult(intent, requestCode);
    }
}
