package com.meituan.android.paybase.utils;

import android.util.Base64;

/**
 * Decodes the Base64 values of the pay SDK's remote config.
 */
public final class DecodeUtils {

    private DecodeUtils() {
    }

    /**
     * The bytes of a Base64 text; an invalid text throws IllegalArgumentException.
     */
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
