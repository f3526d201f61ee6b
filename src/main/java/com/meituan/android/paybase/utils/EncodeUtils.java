package com.meituan.android.paybase.utils;

import android.util.Base64;

/**
 * Text forms of binary data for the pay modules' reports.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** The bytes as one line of Base64. */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
