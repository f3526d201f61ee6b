package com.sankuai.common.utils;

/** Reads numbers from text, with a default for text that holds none. */
public final class NumberParser {
    private NumberParser() {
    }

    public static double parseDouble(String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
