package com.meituan.android.recce.exception;

/** Checks of the Recce runtime that fail with an AssertionError naming what is wrong. */
public final class Assertions {
    private Assertions() {
    }

    public static <T> T assertNotNull(T value) {
        return assertNotNull(value, "expected a non-null value");
    }

    public static <T> T assertNotNull(T value, String message) {
        if (value == null) {
            throw new AssertionError(message);
        }
        return value;
    }

    public static void assertCondition(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }
}
