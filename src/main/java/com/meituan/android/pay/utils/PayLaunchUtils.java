package com.meituan.android.pay.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Starts the app's own pay page for a payer. The pay affix a channel hands over is the page's URI;
 * the page answers under REQUEST_CODE_MEITUAN_PAY, which PaymentChannelManager turns into the
 * result of the current pay type.
 */
public final class PayLaunchUtils {

    /** The request code PaymentChannelManager.consumeActivityResult answers to. */
    public static final int REQUEST_CODE_MEITUAN_PAY = 1313;

    /**
     * Opens payAffix inside this app for a result. params, when given, travel under "params".
     */
    public static void startMeituanPay(Activity activity, String payAffix, String params, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payAffix));
        // Pinned to this app, so only its own pay page can take the affix.
        intent.setPackage(activity.getPackageName());
        if (!TextUtils.isEmpty(params)) {
            intent.putExtra("params", params);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** The component pay page answers like the Meituan pay page. */
    public static void startComponentPay(Activity activity, String payAffix) {
        startMeituanPay(activity, payAffix, null, REQUEST_CODE_MEITUAN_PAY);
    }

    /** The privilege pay page answers like the Meituan pay page. */
    public static void startPrivilegePay(Activity activity, String payAffix) {
        startMeituanPay(activity, payAffix, null, REQUEST_CODE_MEITUAN_PAY);
    }
}
