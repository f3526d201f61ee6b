package com.meituan.android.paybase.utils;

import android.util.Base64;

/** Base64 for the pay pages' keys, on one line. */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
