package com.meituan.android.paybase.utils;

import java.math.BigDecimal;

/** Amounts as the wallet pages type them. */
public final class AmountUtils {
    private AmountUtils() {
    }

    /** The typed amount; empty or not a number counts as zero. */
    public static BigDecimal toBigDecimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
