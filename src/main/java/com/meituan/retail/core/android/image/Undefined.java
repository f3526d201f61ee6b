package com.meituan.retail.core.android.image;

/**
 * Unset image options: an int option holds -1 and an object option null until it is set.
 */
public final class Undefined {

    public static final int VALUE = -1;

    private Undefined() {
    }

    /** The value, or def when the value is unset (-1). */
    public static int valueOrDefault(int value, int def) {
        return value == VALUE ? def : value;
    }

    /** The object, or def when it is unset (null). */
    public static Object objectOrDefault(Object value, Object def) {
        return value == null ? def : value;
    }

    /** The value of an unset object option. */
    public static Object emptyValue() {
        return null;
    }
}
