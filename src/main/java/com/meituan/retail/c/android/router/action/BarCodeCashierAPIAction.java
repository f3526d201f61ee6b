/*
 * Opens the barcode cashier for a routed URI, but only when the caller's context is an Activity;
 * with any other context the jump does nothing.
 */
package com.meituan.retail.c.android.router.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.meituan.retail.client.android.utils.BarCodeCashierHelper;

public class BarCodeCashierAPIAction extends JumpAction {
    @Override
    public void jump(Context context, Uri uri) {
        if (context instanceof Activity) {
            BarCodeCashierHelper.openCashier((Activity) context);
        }
    }
}
