package com.meituan.android.paybase.utils;

import java.math.BigDecimal;

/**
 * Money arithmetic without binary rounding: amounts are compared and subtracted as decimals.
 */
public final class BigDecimalUtils {

    private BigDecimalUtils() {
    }

    /** a - b; a missing amount counts as zero. */
    public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
        return (a == null ? BigDecimal.ZERO : a).subtract(b == null ? BigDecimal.ZERO : b);
    }

    /** -1, 0 or 1 as a is less than, equal to or greater than b, compared as decimals. */
    public static int compare(double a, double b) {
        return BigDecimal.valueOf(a).compareTo(BigDecimal.valueOf(b));
    }
}
