package com.meituan.retail.common.utils;

/** Small value checks the retail pages share. */
public final class RetailUtils {
    private RetailUtils() {
    }

    /** A string, a number, a boolean or a char: a value that reads back from its toString. */
    public static boolean isSimpleValue(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character;
    }
}
