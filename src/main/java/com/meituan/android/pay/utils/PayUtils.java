package com.meituan.android.pay.utils;

import android.app.Activity;

/**
 * Pay entry of the channels whose pay data is the pay page itself (credit pay, value card).
 */
public final class PayUtils {

    /** paymentData is the pay page's URI; its answer comes back like the Meituan pay page's. */
    public static void startPay(Activity activity, String paymentData) {
        PayLaunchUtils.startMeituanPay(activity, paymentData, null, PayLaunchUtils.REQUEST_CODE_MEITUAN_PAY);
    }
}
