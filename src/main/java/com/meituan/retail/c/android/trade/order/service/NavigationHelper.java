package com.meituan.retail.c.android.trade.order.service;

import android.app.Activity;

import com.meituan.retail.c.android.trade.order.contact.ContactServiceHelper;

/** The detail page's names for ContactServiceHelper: an action that failed goes to customer service. */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    public static boolean needsCustomerService(int code) {
        return ContactServiceHelper.isServiceError(code);
    }

    public static void showCustomerServiceDialog(Activity activity, String message, NavigationParams params) {
        ContactServiceHelper.showDialog(activity, message, params);
    }
}
