package com.meituan.retail.c.android.utils;

/** Number helpers of the retail pages: float comparison and lenient int parsing. */
public final class NumberUtils {
    private static final float EPSILON = 1e-6f;

    private NumberUtils() {
    }

    /** True when the two values differ by less than a millionth. */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    /** The int that the text spells, or defaultValue when it is null or no number. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
