package com.sankuai.common.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    /** The decimal integer in the text (surrounding spaces allowed), else the default. */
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
