package com.meituan.retail.client.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens the pay SDK's bar-code cashier inside the app, as the face-pay route opens face pay. */
public final class BarCodeCashierHelper {

    private BarCodeCashierHelper() {
    }

    public static void openCashier(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("examplepayment://barcodecashier/launch"));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }
}
