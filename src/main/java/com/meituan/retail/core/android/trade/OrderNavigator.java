/*
 * Opens the order page for an order through NavigationUtils as a relative route, without waiting
 * for a result, unless one of two PatchProxy checks finds a patch.
 */
package com.meituan.retail.core.android.trade;

import android.app.Activity;

import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class OrderNavigator {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void openOrderPage(Activity activity, long orderId, boolean fromPay, String cardType) {
        Object[] objArr = {activity, Long.valueOf(orderId), new Byte(fromPay ? (byte) 1 : 0), "", cardType};
        ChangeQuickRedirect changeQuickRedirect = OrderNavigator.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 13146727)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 13146727);
            return;
        }
        // The second check covers a fuller form of the call, with an empty resend value and -1 as
        // its last argument; when it finds no patch, the route is built inline.
        Object[] objArr2 = new Object[6];
        objArr2[0] = activity;
        objArr2[1] = Long.valueOf(orderId);
        objArr2[2] = new Byte(fromPay ? (byte) 1 : 0);
        objArr2[3] = "";
        objArr2[4] = cardType;
        objArr2[5] = -1;
        ChangeQuickRedirect changeQuickRedirect2 = OrderNavigator.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, null, changeQuickRedirect2, 7807341)) {
            PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect2, 7807341);
        } else {
            // For orderId 42, fromPay true and cardType "vip" the route is
            // /order?order_id=42&resend=&from_pay=1&card_type=vip; a null cardType is joined in as
            // the text null.
            NavigationUtils.openUrlWithoutResult(activity, "/order?order_id=" + orderId + "&resend=&from_pay=" + (fromPay ? "1" : "0") + "&card_type=" + cardType);
        }
    }
}
