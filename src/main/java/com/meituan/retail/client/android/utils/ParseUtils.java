/*
 * parseLong is parsed here, while parseInt is handed to the sankuai NumberUtils.
 */
package com.meituan.retail.client.android.utils;

import com.sankuai.common.utils.NumberUtils;

/**
 * Number parsing that gives the default for null or malformed text.
 */
public final class ParseUtils {

    private ParseUtils() {
    }

    public static long parseLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Trimming first lets " 42 " parse as 42; "4.2", "" or a value beyond the long range
            // throws and gives the default.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String text, int defaultValue) {
        return NumberUtils.parseInt(text, defaultValue);
    }
}
