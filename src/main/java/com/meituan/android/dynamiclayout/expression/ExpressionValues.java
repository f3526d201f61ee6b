package com.meituan.android.dynamiclayout.expression;

/**
 * Conversions of expression values. A conversion that fails gives null; conversionFailed tells a
 * failure apart from a null input.
 */
public class ExpressionValues {

    public static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Comparison is case-sensitive after trimming, so "False" or "NULL" counts as true
            // while " 0 " counts as false.
            return !text.isEmpty() && !"false".equals(text) && !"0".equals(text) && !"null".equals(text);
        }
        return true;
    }

    public static String asString(Object value) {
        return value == null ? null : toText(value);
    }

    public static String toText(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // Whole doubles and floats lose their fraction: 3.0 gives "3" while 3.5 stays "3.5"; a
            // null value gives the text "null" here.
            if (d == (long) d) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    public static Number parseNumber(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        try {
            // Trying long first keeps integers exact: "12" gives Long 12, while "1.5" or a number
            // too big for a long falls through to Double.
            return Long.parseLong(trimmed);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(trimmed);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    public static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            return parseNumber((String) value);
        }
        return null;
    }

    public static Double toDouble(Object value) {
        Number number = toNumber(value);
        return number == null ? null : number.doubleValue();
    }

    public static Integer toInteger(Object value) {
        Number number = toNumber(value);
        // intValue drops the fraction, so "2.9" gives 2.
        return number == null ? null : number.intValue();
    }

    public static boolean conversionFailed(Object original, Object converted) {
        return original != null && converted == null;
    }
}
