package com.meituan.android.paycommon.lib.coupon.utils;

import android.text.TextUtils;

/**
 * Helpers of the coupon models.
 */
public final class CouponUtils {

    private CouponUtils() {
    }

    /** Two flags are equal when their texts are; null counts as the empty text. */
    public static boolean isEqual(String first, String second) {
        return TextUtils.equals(first == null ? "" : first, second == null ? "" : second);
    }
}
