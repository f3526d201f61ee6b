package com.meituan.android.paybase.utils;

import android.util.Base64;

/**
 * Text forms of binary data for the pay modules' reports and requests (Base64).
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** The bytes as one line of Base64. */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The bytes of a Base64 text. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
