package com.sankuai.waimai.mach.utils;

/**
 * Reads the number at the start of a template value ("3", "2.5", "12px"); 0 when there is none.
 */
public final class NumberParser {
    private NumberParser() {
    }

    public static double parseNumber(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        int end = 0;
        while (end < text.length() && ("+-.".indexOf(text.charAt(end)) >= 0 || Character.isDigit(text.charAt(end)))) {
            end++;
        }
        try {
            return Double.parseDouble(text.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
