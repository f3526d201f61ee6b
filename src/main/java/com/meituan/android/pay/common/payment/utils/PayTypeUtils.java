package com.meituan.android.pay.common.payment.utils;

import com.meituan.android.httpdns.PayUtils;

/**
 * The pay-type checks under the name the half-page views give them (the checks themselves are in
 * PayUtils, where the shrinker put them).
 */
public final class PayTypeUtils {

    private PayTypeUtils() {
    }

    public static boolean isCreditPay(String payType) {
        return PayUtils.isCreditPay(payType);
    }

    /** A payment that pays with its balance, combined with another for the rest: balance or value card. */
    public static boolean isCombinablePayType(String payType) {
        return PayUtils.isBalancePay(payType) || PayUtils.isCombineValueCardPay(payType);
    }
}
