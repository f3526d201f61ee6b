/*
 * Router action that opens OrderDetailActivity for the order named by the uri's order_id. It adds
 * payment-related extras when from_pay marks arrival from a payment, and passes on the request's
 * RouterFrom extra. A missing, empty or non-numeric order_id returns null without starting
 * anything.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.c.android.trade.order.detail.OrderDetailActivity;
import com.meituan.retail.client.android.utils.ParseUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OrderDetailAction implements RouterAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The from_pay value that marks a successful payment; only this exact value turns on the
     * payment path below.
     */
    private static final int PAY_SUCCESS = 1;

    public OrderDetailAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a03541d9b45a7cd528314d8127938803", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a03541d9b45a7cd528314d8127938803", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouterResult action(RouterRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "ca98795bb80f43f593a55658b39d72c2", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "ca98795bb80f43f593a55658b39d72c2", new Class[]{RouterRequest.class}, RouterResult.class);
        }
        Uri uri = request.getUri();
        String orderId = uri.getQueryParameter("order_id");
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        Context context = request.getContext();
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // order_id must be a decimal long; anything else opens nothing.
        long parsedOrderId;
        try {
            parsedOrderId = Long.parseLong(orderId);
        } catch (NumberFormatException e) {
            return null;
        }
        intent.putExtra("orderId", parsedOrderId);
        // ParseUtils is given 0 as its fallback. So from_pay=1 gives true, while from_pay=2 gives
        // false.
        boolean isFromPay = ParseUtils.parseInt(uri.getQueryParameter("from_pay"), 0) == PAY_SUCCESS;
        intent.putExtra("is_pay_success", isFromPay);
        // Only the payment path adds the coupon extras; otherwise the activity gets is_pay_success
        // false and no coupon keys.
        if (isFromPay) {
            intent.putExtra("coupon_take_type", 2);
            intent.putExtra("is_show_coupon", true);
        }
        // Bundle.getString returns "" when RouterFrom is absent or null, so this extra is never
        // null.
        intent.putExtra("RouterFrom", request.getExtras()
                .getString("RouterFrom", ""));
        context.startActivity(intent);
        return null;
    }
}
