package com.alipay.sdk.m.util;

/** String checks of the file-path helpers. */
public final class c_2 {
    private c_2() {
    }

    /** True for null or "". */
    public static boolean F(String value) {
        return value == null || value.length() == 0;
    }
}
