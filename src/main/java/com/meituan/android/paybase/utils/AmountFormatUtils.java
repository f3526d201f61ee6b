package com.meituan.android.paybase.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts as shown: rounded half up to cents, without trailing zeros ("12.5", "12", "0.01").
 */
public final class AmountFormatUtils {

    public static String format(double amount) {
        BigDecimal value = new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.compareTo(BigDecimal.ZERO) == 0 ? "0" : value.toPlainString();
    }
}
