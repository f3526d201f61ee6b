package com.meituan.retail.c.android.trade.order.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.client.android.utils.UrlRouter;

/**
 * An order action the app can't carry out (the server's code SERVICE_ERROR) goes to customer
 * service: a dialog with the server's message offers the order's service page.
 */
public final class ContactServiceHelper {
    public static final int SERVICE_ERROR = 9;

    private ContactServiceHelper() {
    }

    public static boolean isServiceError(int code) {
        return code == SERVICE_ERROR;
    }

    public static void showDialog(Activity activity, String message, ContactInfo info) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.trade_cancel, null)
                .setPositiveButton(R.string.trade_contact_service, (dialog, which) -> {
                    if (!TextUtils.isEmpty(info.serviceUrl)) {
                        UrlRouter.open(activity, info.serviceUrl);
                    }
                })
                .show();
    }
}
