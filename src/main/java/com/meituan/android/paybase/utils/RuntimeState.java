package com.meituan.android.paybase.utils;

/**
 * Amounts held as float or double, written as the decimal text they were given in.
 */
public final class RuntimeState {

    private RuntimeState() {
    }

    /** The shortest text that reads back as the same value ("12.3", not 12.300000190734863). */
    public static String doubleToString(double value) {
        return String.valueOf(value);
    }

    /** The amount as shown: cents at most, no trailing zeros. */
    public static String formatAmount(float amount) {
        return AmountFormatUtils.format(Double.parseDouble(String.valueOf(amount)));
    }
}
