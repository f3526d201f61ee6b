package com.meituan.android.pay.desk.payment.verify;

import android.text.TextUtils;

/**
 * Checks a verify type the pay flow stored (PaymentPreferences "verify_type"): a usable one is a
 * positive number; anything else (empty, -999, -1 of a desk without one) means the desk's own
 * verify type applies.
 */
public final class VerifyTypeChecker {

    private VerifyTypeChecker() {
    }

    public static boolean isValid(String verifyType) {
        if (TextUtils.isEmpty(verifyType)) {
            return false;
        }
        try {
            return Integer.parseInt(verifyType.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
